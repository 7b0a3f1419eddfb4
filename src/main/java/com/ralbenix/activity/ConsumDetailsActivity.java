/*
 * Shows the details of one shop: a header with icon, name, address, phone and summary above a
 * list, plus a button that dials the shop. onCreate sets the layout and builds the views, then
 * asks the server for the shop whose id came in the "nsid" extra, on behalf of the current user's
 * uid. When the reply arrives, onSuccess stores the shop in consumData. bindDetails then fills the
 * header, and only after that attaches the list adapter and item click handler. Until the reply
 * arrives, the list shows only its header and the call button does nothing.
 */
package com.ralbenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.ArticleInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.ShopDetailResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

public class ConsumDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	ImageLoader imageLoader;
	LayoutInflater inflater;

	private PullToRefreshListView listView;

	private View headerView;

	/**
	 * Null until a successful detail reply arrives; both bindDetails and the call button check it
	 * before use.
	 */
	ArticleInfo consumData;

	public static void start(Activity act, int nsid, String title) {
		Intent intent = new Intent(act, ConsumDetailsActivity.class);
		intent.putExtra("nsid", nsid);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	private void bindDetails() {
		if (consumData != null) {
			ImageView img = (ImageView) headerView.findViewById(R.id.id_icon);
			// The icon URL is loaded into the image and also stored as the view's tag.
			imageLoader.loadImage(consumData.icon, null, img);
			img.setTag(consumData.icon);
			TextView tVwTitlel = (TextView) headerView
					.findViewById(R.id.id_consum_title);
			tVwTitlel.setText(consumData.name);
			TextView tVwTitleAdr = (TextView) headerView
					.findViewById(R.id.id_consum_adr);
			// Only the address line gets a prefix label; name, phone and summary are shown as they
			// come.
			tVwTitleAdr.setText("地址：" + consumData.address);
			TextView tVwTitleTel = (TextView) headerView
					.findViewById(R.id.id_consum_tel);
			tVwTitleTel.setText(consumData.tel);
			TextView tVwTitleDes = (TextView) headerView
					.findViewById(R.id.id_instruction);
			tVwTitleDes.setText(consumData.summary);
			// The adapter is created here, after initViews added the header, so the header is in
			// place before the list first gets an adapter.
			BusinessListAdapter adapter = new BusinessListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ConsumDetailsItemClickListener(this));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		findViewById(R.id.right_btn).setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		bgLayout = findViewById(R.id.bg_layout);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setHeaderDividersEnabled(false);
		// Over-scroll control exists only from API level 9 (GINGERBREAD), so older devices skip
		// this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Pull-to-refresh is switched off; the page loads once, in onCreate.
		listView.setPullRefreshEnable(false);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		titleView = (TextView) findViewById(R.id.title);
		titleView
				.setText(getIntent()
						.getStringExtra("title"));

		// Inflated with no parent so it can be handed to the list as a header view.
		headerView = inflater.inflate(R.layout.include_consum_head, null);
		headerView.findViewById(R.id.id_icon).setOnClickListener(
				new ConsumPhotoClickListener(this));
		listView.addHeaderView(headerView);

	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
	}

	@Override
	public synchronized void onSuccess(ResponseWrapper response,
			int requestId) {
		super.onSuccess(response, requestId);
		if (response != null) {
			ShopDetailResponse shopDetailResponse = response.asShopDetailResponse();
			// retCode 1 marks a failure, and its message is shown as a toast. Otherwise the shop
			// is bound only when shopDetail is present.
			if (shopDetailResponse.retCode == 1) {
				AppUtils.showLongToast(shopDetailResponse.message);
			} else if (shopDetailResponse.shopDetail != null) {
				consumData = shopDetailResponse.shopDetail;
				bindDetails();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			// The number is dialled only once the shop details have arrived and carry a phone
			// number.
			if (consumData != null && consumData.tel != null) {
				AppUtils.dial(this, consumData.tel);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_detail);
		imageLoader = new ImageLoader(this, null, false);
		initViews();
		// The request is sent after initViews, so listView and headerView exist when onSuccess
		// calls bindDetails. A missing "nsid" extra sends 0.
		RalbeNixApp.getInstance()
				.getApiClient()
				.queryShopDetail(
						RalbeNixApp.getInstance().getUserInfo().uid,
						getIntent().getIntExtra("nsid", 0), this,
						100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

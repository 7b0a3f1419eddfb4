/*
 * Lists the shops under the category id passed in the "bid" extra, with the screen title taken
 * from the "title" extra. onCreate builds the views, sends the shop query and shows a progress
 * indicator. onSuccess either shows the server's message as a toast, or stores the list in items
 * and attaches a fresh adapter and item click handler. The back button finishes the screen.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.BannerInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.ShopListResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;

import java.util.ArrayList;

public class ConsumListActivity extends BaseActivity {
	ImageLoader imageLoader;
	public static int requestCode = 1001;
	LayoutInflater inflater;

	private ListView listView;

	/**
	 * Null until the first successful reply, and replaced on each success after that.
	 */
	public ArrayList<BannerInfo> items = null;

	public static void start(Activity act, int bid, String title) {
		Intent intent = new Intent(act, ConsumListActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	@Override
	public void initViews() {
		// Base setup runs first; titleView is an inherited field that is used right after it.
		super.initViews();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleView
				.setText(getIntent()
						.getStringExtra("title"));
		listView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		super.onSuccess(response, requestId);

		if (response != null) {
			ShopListResponse shopListResponse = response.asShopListResponse();
			// retCode 1 is treated as a failure. Any other code fills the list, but only when
			// shopList is non-null.
			if (shopListResponse.retCode == 1) {
				AppUtils.showLongToast(shopListResponse.message);
			} else if (shopListResponse.shopList != null) {
				items = shopListResponse.shopList;
				// A new adapter is attached on every successful reply rather than notifying an
				// existing one.
				listView.setAdapter(new ConsumListAdapter(this));
				listView.setOnItemClickListener(new ConsumListItemClickListener(this));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumlist);
		imageLoader = new ImageLoader(this, null, false);
		// initViews must run before the query so listView is set when onSuccess uses it. A missing
		// "bid" extra queries with 0.
		initViews();
		RalbeNixApp
				.getInstance()
				.getApiClient()
				.queryShops(
						getIntent().getIntExtra("bid",
								0), this,
						100);
		showProgress("loading...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

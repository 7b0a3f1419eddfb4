/*
 * Lists community promotions in a pull-to-refresh list. onCreate builds an ApiClient and an
 * ImageLoader, sends a first promotions request and then wires up the list. The list's listeners
 * and adapter are all given this activity, and initViews ends with autoRefresh. A successful
 * response replaces the items field and notifies the adapter. Success and error both end the
 * list's refresh and load-more states.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.NoticeInfo;
import com.ralbenix.response.AdListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class PromotionActivity extends BaseActivity {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Each byte becomes two uppercase hex characters, high nibble first. For example, 0x3C gives
	 * "3C", and -1 gives "FF" because the masks drop the sign-extended bits. An empty array gives
	 * "".
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			builder.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
			builder.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return builder.toString();
	}

	private ApiClient requestManager = null;
	ArrayList<NoticeInfo> items = null;
	private PullToRefreshListView listView;
	private PromotionAdapter adapter;
	ImageLoader imageLoader;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PromotionActivity.class);
		activity.startActivity(intent);
	}

	final void requestData() {
		// Tag 100 is passed with the request; the returned id is kept in requestId, and onError
		// resets it to -1.
		requestId = requestManager.queryPromotions(this, 100);
		showProgress("loading...");
	}

	final void finishRefresh() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	/**
	 * Returns the uppercase hex MD5 of str's bytes in the platform default charset, or "" if the
	 * MD5 algorithm is unavailable. A null str throws on getBytes.
	 */
	public String md5(String str) {
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			md5 = toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	@Override
	protected void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("小区活动");
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.id_list);
		listView.setOnRefreshListener(new PromotionRefreshListener(this));
		listView.setOnItemClickListener(new PromotionItemClickListener(this));
		adapter = new PromotionAdapter(this, this);
		listView.setAdapter(adapter);
		listView.autoRefresh();
	}

	@Override
	public void onError(int code, String message, int tag) {
		super.onError(code, message, tag);
		// The id is cleared so the failed request no longer counts as outstanding.
		requestId = -1;
		finishRefresh();
	}

	@Override
	public void onSuccess(ResponseWrapper responseWrapper, int tag) {
		super.onSuccess(responseWrapper, tag);
		finishRefresh();
		if (responseWrapper != null) {
			AdListResponse response = responseWrapper.asAdListResponse();
			// retCode 1 means failure and its message is shown. Any other code counts as success,
			// but items are replaced only when promotionList is non-null, so a missing list keeps the
			// previous items.
			if (response.retCode == 1) {
				AppUtils.showLongToast(response.message);
			} else {
				if (response.promotionList != null) {
					this.items = response.promotionList;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and BaseActivity's onClick is not called here.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestManager = new ApiClient(this);
		imageLoader = new ImageLoader(this, null, false);
		setContentView(R.layout.activity_coupons);

		// The request goes out before initViews creates listView; finishRefresh in the callbacks
		// relies on listView having been set by then.
		requestData();
		initViews();
	}
}

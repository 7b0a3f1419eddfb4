/*
 * Shows a pull-to-refresh list of coupons for a village. onCreate reads the "village" extra
 * (default 1), sends the coupon query through loadData and builds the list; initViews triggers the
 * first automatic refresh. onSuccess and onError both end the refresh spinner, and a successful
 * reply replaces items and notifies the adapter. The class also carries a static hex encoder and
 * an MD5 helper built on it.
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
import com.ralbenix.data.VoteInfo;
import com.ralbenix.response.ArticleListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CouponsActivity extends BaseActivity {
	ImageLoader imageLoader;
	private int village;

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private ApiClient requestManager = null;
	ArrayList<VoteInfo> items = null;

	private CouponsAdapter adapter;
	private PullToRefreshListView listView;

	/**
	 * Each byte becomes two uppercase hex characters, high nibble first. The masks stop sign
	 * extension: byte -1 is 0xFF, so (0xFF & 0xF0) >>> 4 = 15 and 0xFF & 0x0F = 15, giving "FF";
	 * byte 0x3C gives "3C".
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static void start(Activity act, int villageid) {
		Intent intent = new Intent(act, CouponsActivity.class);
		intent.putExtra("village", villageid);
		act.startActivity(intent);
	}

	final void loadData() {
		// Stores the id in the inherited requestId field, which onError resets to -1.
		requestId = requestManager.queryCoupons(village, this, 100);
		showProgress("loading...");
	}

	final void stopRefreshing() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns the 32-character hex
	 * digest. If MD5 is unavailable, the stack trace is printed and an empty string is returned.
	 */
	public String md5(String characterstring) {
		String str = "";
		MessageDigest messagedigest;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(characterstring.getBytes());
			str = toHex(messagedigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return str;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("领券惠民");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.id_list);
		listView.setOnRefreshListener(new CouponsRefreshListener(this));
		listView.setOnItemClickListener(new CouponsItemClickListener(this));
		adapter = new CouponsAdapter(this, this);
		listView.setAdapter(adapter);
		// 自动刷新
		listView.autoRefresh();
	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
		this.requestId = -1;
		stopRefreshing();
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		super.onSuccess(response, requestId);
		stopRefreshing();
		if (response != null) {
			ArticleListResponse articleListResponse = response.asArticleListResponse();
			// retCode 1 is a failure shown as a toast. Otherwise items is replaced, but only when
			// couponList is present.
			if (articleListResponse.retCode == 1) {
				AppUtils.showLongToast(articleListResponse.message);
			} else {
				if (articleListResponse.couponList != null) {
					items = articleListResponse.couponList;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = new ApiClient(this);
		imageLoader = new ImageLoader(this, null, false);
		setContentView(R.layout.activity_coupons);

		Intent intent = getIntent();
		village = intent.getIntExtra("village", 1);
		loadData();
		initViews();
	}
}

/*
 * Shows the contacts for one service in one village, fetched from the server and refreshed by
 * pulling the list. onCreate reads the village and service id from the launching Intent, sends the
 * request through loadData and then builds the list. onSuccess and onError both end the refresh
 * spinner. A successful reply swaps in the new contact list and tells the adapter to redraw. A
 * click on a picture opens it in PhotoActivity, and a click on any other tagged view dials the
 * number held in its tag.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.ContactInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.UserListResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the id of the request in flight, or -1 when none is pending; onError sets it back to
	 * -1.
	 */
	private int pendingRequestId = -1;
	private int village;

	private ApiClient requestManager = null;
	ImageLoader imageLoader;
	ArrayList<ContactInfo> items = null;

	private CommonInfoAdapter adapter;
	private PullToRefreshListView refreshList;

	private int sid;

	/**
	 * The village id, screen title and service id become the "village", "title" and "sid" extras,
	 * which onCreate and initViews read back.
	 */
	public static void start(Activity act, int villageid, String title, int id) {
		Intent intent = new Intent(act, CommonInfoActivity.class);
		intent.putExtra("village", villageid);
		intent.putExtra("sid", id);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	final void loadData() {
		// Any earlier request still pending is cancelled first, so only the newest reply fills the
		// list.
		if (pendingRequestId != -1) {
			RalbeNixApp.getInstance().getApiClient().cancelRequest(pendingRequestId, true);
		}
		pendingRequestId = requestManager.queryServiceContacts(village, sid, this, 100);
		showProgress("loading...");
	}

	final void stopRefreshing() {
		refreshList.onRefreshComplete();
		refreshList.onLoadMoreComplete();
	}

	@Override
	protected void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		tvTitle.setText(intent.getStringExtra("title"));
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.id_list);

		refreshList.setOnRefreshListener(new CommonInfoRefreshListener(this));
		adapter = new CommonInfoAdapter(this, this);
		refreshList.setAdapter(adapter);
		// 自动刷新
		refreshList.autoRefresh();
	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
		pendingRequestId = -1;
		stopRefreshing();
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		super.onSuccess(response, requestId);
		stopRefreshing();
		if (response != null) {
			UserListResponse userListResponse = response.asUserListResponse();
			// A resultCode of 1 is treated as a server-side failure, and its description is shown.
			// Any other code replaces items, but only when the contact list is present.
			if (userListResponse.resultCode == 1) {
				AppUtils.showLongToast(userListResponse.resultDes);
			} else {
				if (userListResponse.contacts != null) {
					items = userListResponse.contacts;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.id_pic) {
			PhotoActivity.start(CommonInfoActivity.this, (String) v.getTag());
		} else {
			// Every other clicked view is expected to carry a phone number string as its tag. A
			// null or empty tag is ignored rather than dialled.
			String phoneNo = (String) v.getTag();
			if (phoneNo != null && phoneNo.length() > 0) {
				AppUtils.dial(CommonInfoActivity.this, phoneNo);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = new ApiClient(this);
		imageLoader = new ImageLoader(this, null, false);
		setContentView(R.layout.activity_common_info);
		Intent intent = getIntent();
		// A missing "village" extra falls back to 1, and a missing "sid" falls back to 0.
		village = intent.getIntExtra("village", 1);
		sid = intent.getIntExtra("sid",
				0);
		loadData();
		initViews();
	}
}

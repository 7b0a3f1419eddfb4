/*
 * Lists the user's bills in a pull-to-refresh list. requestBills replaces any pending query, and
 * the response fills bills and refreshes the adapter. Both refresh indicators stop on success or
 * error. The refresh and item-click listeners receive this activity, and the adapter is built with
 * it.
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
import com.ralbenix.data.CategoryInfo;
import com.ralbenix.response.BidListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BillListActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private ApiClient apiClient = null;
    private int pendingRequestId = -1;
    /**
     * Package-visible. It stays null until the first response with a bill list, and it is replaced
     * whole, not merged.
     */
    ArrayList<CategoryInfo> bills = null;
    private BillListAdapter adapter;
    public static void start(Activity context) {
        Intent intent = new Intent(context, BillListActivity.class);
        context.startActivity(intent);
    }

    final void requestBills() {
        if (pendingRequestId != -1) {
            // Only one query is kept in flight. The earlier one is cancelled through the
            // application-wide client.
            RalbeNixApp.getInstance().getApiClient().cancelRequest(pendingRequestId, true);
        }
        pendingRequestId = apiClient.queryBills(RalbeNixApp.getInstance().getUserInfo().uid, 1, 200,
                        this, 100);
    }



    final void stopRefreshing() {
        // Ends both the pull-to-refresh and the load-more indicators, so either gesture is closed.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();

    }



    @Override
    protected void initViews() {
        TextView titleTextView =  (TextView)findViewById(R.id.title);
        titleTextView.setText("账单查询");
        ImageButton b = (ImageButton)findViewById(R.id.back);
        b.setOnClickListener(this);
        
        listView = (PullToRefreshListView)findViewById(R.id.id_list);
        listView.setOnRefreshListener(new BillListRefreshListener(this));
       
        adapter = new BillListAdapter(this, this);
        listView.setAdapter(adapter);
        // Starts the list's refresh state as soon as the views are ready.
        listView.autoRefresh();
        listView.setOnItemClickListener(new BillListItemClickListener(this));
    }


    @Override
    public void onError(int code, String msg, int requestId) {
        // Only onError resets pendingRequestId to -1. After a success the old id stays and is
        // cancelled on the next request.
        pendingRequestId = -1;
        stopRefreshing();
    }



    @Override
    public void onSuccess(ResponseWrapper rw, int requestId) {
        stopRefreshing();
        if (rw != null) {
            BidListResponse bidResponse = rw.asBidListResponse();

            // retCode 1 shows the server message and keeps the current list. Otherwise a non-null
            // billList replaces bills.
            if (bidResponse.retCode == 1) {
                AppUtils.showLongToast(bidResponse.message);
            } else if (bidResponse.billList != null) {
                bills = bidResponse.billList;
                adapter.notifyDataSetChanged();
            }
        }
    }

   
    @Override
    public void onClick(View v) {
        
       
        if (v.getId() == R.id.back) {
            finish();
        }
        else
        {
            String  tag =  (String) v.getTag();
            if (tag != null && tag.length() > 0) {
                AppUtils.dial(this, tag);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created first, because requestBills uses it. requestBills runs before
        // initViews, so listView and adapter are set only after the request is sent.
        apiClient = new ApiClient(this);
        setContentView(R.layout.activity_bill_list);
        requestBills();
       
        
        initViews();
    }


}

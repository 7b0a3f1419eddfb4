package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ResultListener;
import com.ralbenix.data.HelpItem;
import com.ralbenix.data.UserInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a pull-to-refresh list of posts of one type and opens PublishInfoActivity for the same
 * type from the right title button. Posts come from queryPosts in pages of 20 under tag 1000, and
 * only one such query is kept pending: loadPage cancels the previous one through pendingRequestId.
 * Results are appended to items, which the adapter shows, and refresh clears the list and starts
 * again from page 1. No query is sent when no user is logged in, so the list stays empty.
 */
public class RequestHelpActivity extends Activity implements View.OnClickListener, ResultListener {
    private PullToRefreshListView listView;
    private RequestHelpAdapter adapter;
    ImageLoader imageLoader;
    /**
     * This 1-based page number is sent to queryPosts.
     */
    int page = 1;

    List<HelpItem> items = null;
    /**
     * A value of -1 means no query is pending.
     */
    private int pendingRequestId = -1;

    private UserInfo currentUser = null;
    int type = 1;//1：求助报修，其他：投诉建议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same type selects the default icon, the title and the type sent to queryPosts and to
        // PublishInfoActivity.
        type = getIntent().getIntExtra("type", 1);
        currentUser = RalbeNixApp.getInstance().getUserInfo();
        imageLoader = new ImageLoader(this, null, false);
        if (type == 1)
            imageLoader.setDefaultImage(R.drawable.help_default_icon);
        else
            imageLoader.setDefaultImage(R.drawable.tousu_icon);

        setContentView(R.layout.activity_request_help);
        // This runs before initViews creates items, which is why onSuccess creates the list itself
        // if it is still null.
        loadPage();
        initViews();
    }

    public static void startRequestHelp(Activity activity, int type) {
        Intent intent = new Intent(activity, RequestHelpActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Drops the accumulated posts so that reloading page 1 does not append duplicates.
     */
    final void refresh() {
        listView.autoRefresh();
        page = 1;
        items.clear();
        loadPage();
    }

    final void loadPage() {

        // Cancelling the earlier query keeps a stale response from appending to the list.
        if (pendingRequestId != -1) {
            RalbeNixApp.getInstance().getApiClient()
                    .cancelRequest(pendingRequestId, true);
        }
        if (currentUser != null) {
            pendingRequestId = RalbeNixApp
                    .getInstance()
                    .getApiClient()
                    .queryPosts(1, 1, page, 20, type, this, 1000);
        }
    }

    /**
     * Ends both the pull-down refresh indicator and the load-more indicator.
     */
    private void stopRefreshing() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    protected void initViews() {
        String tstr = "求助报修";
        if (getIntent().getIntExtra("type", 1) != 1)
            tstr = "投诉建议";
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(tstr);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        ImageButton rightBtn = (ImageButton) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.reqhelp_icon);
        rightBtn.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.setOnRefreshListener(new RequestHelpRefreshListener(this));
        listView.setOnItemClickListener(new RequestHelpItemClickListener(this));
        items = new ArrayList();
        adapter = new RequestHelpAdapter(RequestHelpActivity.this, this);
        listView.setAdapter(adapter);
        listView.autoRefresh();

    }

    @Override
    public void onError(int statusCode, String message, int requestId) {
        // Responses are filtered by tag 1000, and the pending id is cleared so the next loadPage
        // does not try to cancel a finished request.
        if (1000 == requestId) {
            pendingRequestId = -1;
            stopRefreshing();
        }
    }

    @Override
    public void onSuccess(ResponseWrapper response, int requestId) {
        if (1000 == requestId) {
            pendingRequestId = -1;
            stopRefreshing();

            // A missing hot-list response is treated as success with no posts. A non-zero
            // resultCode shows the server's description in the notice view instead. Example: 20
            // returned posts are appended and the notice is hidden.
            if (response.asHotListResponse() == null
                    || response.asHotListResponse().resultCode == 0) {
                if (items == null) {
                    items = new ArrayList();
                }
                if (response.asHotListResponse() != null) {
                    if (response.asHotListResponse().posts != null) {
                        int initCount = response.asHotListResponse().posts
                                .size();
                        for (int i = 0; i < initCount; i++) {
                            items.add(response.asHotListResponse().posts
                                    .get(i));
                        }

                    }
                }
                if (items != null && items.size() > 0) {
                    TextView tsnote = (TextView) findViewById(R.id.notice);
                    tsnote.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            } else {
                TextView note = (TextView) findViewById(R.id.notice);
                note.setText(response.asHotListResponse().resultDes);
                note.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.right_btn) {
            // Publishing uses the same type as this list.
            PublishInfoActivity.startPublish(this, type);
        }
    }

}

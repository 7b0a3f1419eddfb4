/*
 * Lists notices fetched from the server in a pull-to-refresh list and opens a notice's link when
 * it is tapped. onCreate creates its own ApiClient and calls loadNotices, and only then calls
 * initViews. Replies come back through onError or onSuccess, which reset requestId and end the
 * refresh indicators. On success the returned notices are added to noticeList and the adapter is
 * refreshed. reload empties noticeList and asks for page 1 again, so it must follow initViews,
 * which creates that list.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.api.ResultListener;
import com.ralbenix.data.NoticeItem;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ResultListener{

    private PullToRefreshListView listView;
    private NoticeAdapter adapter;

    ImageLoader imageLoader;

    /**
     * Page sent with each query; reload resets it to 1, and nothing else in this class changes it.
     */
    int pageIndex = 1;

    /**
     * Null until initViews runs; onSuccess also creates it if it is still null.
     */
    List<NoticeItem> noticeList = null;

    private int requestId = -1;

    private ApiClient requestSender = null;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, NoticeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The list is cleared before the query, so the next reply fills an empty list instead of
     * adding to the old rows.
     */
    final void reload() {
        listView.setLoadMoreEnabled(true);
        listView.autoRefresh();
        pageIndex = 1;
        noticeList.clear();
        loadNotices();
    }

    /**
     * requestId is -1 when nothing is open. Otherwise the open id is passed to cancelRequest with
     * true before a new query is sent.
     */
    final void loadNotices() {
        if (requestId != -1)
            RalbeNixApp.getInstance().getApiClient().cancelRequest(requestId, true);
        requestId = requestSender.queryNotices(1, pageIndex, 40, this, 1000);
    }

    /**
     * Both indicators are ended because a reply does not say which one is showing.
     */
    private void finishRefresh() {

        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    protected void initViews(){

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.notice));
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new NoticeRefreshListener(this));

        // Replaces whatever list existed, even though onCreate has already sent the first query.
        noticeList = new ArrayList();
        adapter = new NoticeAdapter(this, this);
        listView.setAdapter(adapter);
        listView.autoRefresh();

    }

    @Override
    public void onError(int code, String message, int tag) {
        // Clears the open id so the next load does not hand a finished id to cancelRequest.
        requestId = -1;
        finishRefresh();
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        requestId = -1;

        // Tag 1000 is the tag loadNotices sends; no other tag changes the list.
        switch (tag){
            case 1000:
                finishRefresh();

                if (noticeList == null){
                    noticeList = new ArrayList();
                }

                // Notices are appended one by one: a noticeList of 40 entries and a reply of 12
                // grows to 52. A reply without a thread list or notices still triggers a redraw.
                if (responseWrapper.asThreadListResponse() != null && responseWrapper.asThreadListResponse().notices != null ){
                    int msgCount = responseWrapper.asThreadListResponse().notices.size();
                    for (int i = 0; i < msgCount; i ++){
                        noticeList.add(responseWrapper.asThreadListResponse().notices.get(i));
                    }
                }

                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageLoader(this, null, false);
        imageLoader.setDefaultImage(R.drawable.notice_icon);

        requestSender = new ApiClient(this);

        setContentView(R.layout.activity_notice);
        loadNotices();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Row positions sit one ahead of noticeList, so row 1 opens notice 0; indexes at or beyond
        // the list size are ignored.
        int index = position - 1;
        if (noticeList != null && noticeList.size() > index){
            AppUtils.openUrl(this, noticeList.get(index).url, "通知详情");
        }
    }
}

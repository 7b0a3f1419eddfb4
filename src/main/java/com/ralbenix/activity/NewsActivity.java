/*
 * Shows a pull-to-refresh list of news entries fetched from the server and opens an entry's link
 * when it is tapped. onCreate builds its own ApiClient, sends the first query and then wires the
 * views. The reply arrives in onSuccess or onError, which clear the open request id and end the
 * list's refresh state. On success the returned items are appended to newsList and the adapter is
 * told to redraw. newsList, pageIndex and requestId are shared by the load, reload and callback
 * methods, and reload needs initViews to have run first because it clears newsList.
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
import com.ralbenix.data.NewsItem;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener, ResultListener{

    private PullToRefreshListView listView;
    private NewsAdapter adapter;

    ImageLoader imageLoader;

    /**
     * Page number sent with each query; reload puts it back to 1.
     */
    int pageIndex = 1;

    List<NewsItem> newsList = null;

    /**
     * Id of the open query, or -1 when none is open.
     */
    private int requestId = -1;

    private ApiClient requestSender = null;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, NewsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts over from page 1. The list is emptied before the new query, so the reply is not
     * appended to the old entries.
     */
    final void reload() {
        listView.setLoadMoreEnabled(true);
        listView.autoRefresh();
        pageIndex = 1;
        newsList.clear();
        loadNews();
    }

    /**
     * A requestId other than -1 means a request is still open. That id goes to cancelRequest with
     * true before the next request is sent.
     */
    final void loadNews() {
        if (requestId != -1)
            RalbeNixApp.getInstance().getApiClient().cancelRequest(requestId, true);
        requestId = requestSender.queryNewsList(1, pageIndex, 40, this, 1000);
    }

    /**
     * Ends both the pull-down state and the load-more state, since either one may be showing when
     * a reply arrives.
     */
    private void finishRefresh() {

        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    protected void initViews(){

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("新闻");
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new NewsRefreshListener(this));

        // initViews gives newsList a fresh empty list, after onCreate has already sent the first
        // query.
        newsList = new ArrayList();
        adapter = new NewsAdapter(this, this);
        listView.setAdapter(adapter);
        listView.autoRefresh();

    }

    @Override
    public void onError(int code, String message, int tag) {
        requestId = -1;
        finishRefresh();
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        requestId = -1;

        // Only tag 1000, the tag loadNews passes, changes the list; a reply with any other tag
        // only clears the request id above.
        switch (tag){
            case 1000:
                finishRefresh();

                if (newsList == null){
                    newsList = new ArrayList();
                }

                // Items are appended, not replaced: a newsList of 40 entries and a reply of 3
                // items leaves 43. A reply with no feed list adds nothing, but the adapter still
                // redraws.
                if (responseWrapper.asFeedListResponse() != null && responseWrapper.asFeedListResponse().feedList != null ){
                    int msgCount = responseWrapper.asFeedListResponse().feedList.size();
                    for (int i = 0; i < msgCount; i ++){
                        newsList.add(responseWrapper.asFeedListResponse().feedList.get(i));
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
        imageLoader.setDefaultImage(R.drawable.news_default_icon);

        requestSender = new ApiClient(this);

        setContentView(R.layout.activity_notice);
        // The first query goes out before initViews has set up the list view.
        loadNews();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions are shifted down by one, so position 1 opens entry 0; the size check turns
        // away positions past the end of newsList.
        int index = position - 1;
        if (newsList != null && newsList.size() > index){
            AppUtils.openUrl(this, newsList.get(index).url, "新闻详情");
        }
    }
}

package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

/**
 * Pull-down and load-more both call loadData, so load-more reloads from the start rather than
 * fetching a next page.
 */
class CommonInfoRefreshListener implements PullToRefreshListener {
    final CommonInfoActivity activity;

    CommonInfoRefreshListener(CommonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadData();
    }

    @Override
    public void onLoadMore() {
        activity.loadData();
    }
}

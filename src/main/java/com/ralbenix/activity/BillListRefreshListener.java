package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

/**
 * Both gestures only stop the refresh indicator; no data is reloaded.
 */
class BillListRefreshListener implements PullToRefreshListener {
    final BillListActivity activity;

    BillListRefreshListener(BillListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.stopRefreshing();
    }

    @Override
    public void onLoadMore() {
        activity.stopRefreshing();
    }
}

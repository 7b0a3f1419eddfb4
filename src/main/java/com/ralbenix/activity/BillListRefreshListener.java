package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

/**
 * Both gestures reload the whole list through requestBills. Neither one pages.
 */
class BillListRefreshListener implements PullToRefreshListener {
    final BillListActivity activity;

    BillListRefreshListener(BillListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestBills();
    }

    @Override
    public void onLoadMore() {
        activity.requestBills();
    }
}

package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

/**
 * Pull-down and load-more both call refresh, so load-more reloads from the start rather than
 * fetching a next page.
 */
class CommonInfoRefreshListener implements PullToRefreshListener {
    final CommonInfoActivity activity;

    CommonInfoRefreshListener(CommonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }

    @Override
    public void onLoadMore() {
        activity.refresh();
    }
}

/*
 * Pull-down calls the activity's refresh. Load-more advances the page counter and then loads that
 * page.
 */
package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

class RequestHelpRefreshListener implements PullToRefreshListener {
    final RequestHelpActivity activity;

    RequestHelpRefreshListener(RequestHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }

    @Override
    public void onLoadMore() {
        // The counter goes up before loadPage runs, so the request asks for the next page.
        activity.page++;
        activity.loadPage();
    }
}

package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

/**
 * Pull-down and load-more both reload the whole list through requestData. Neither one pages.
 */
class PromotionRefreshListener implements PullToRefreshListener {
    final PromotionActivity activity;

    PromotionRefreshListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestData();
    }

    @Override
    public void onLoadMore() {
        activity.requestData();
    }
}

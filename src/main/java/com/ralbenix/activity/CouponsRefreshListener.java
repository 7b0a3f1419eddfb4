/*
 * Connects the coupons list's pull-to-refresh gestures to loading: pulling down and loading more
 * both call the same loadData, and no page counter is kept here.
 */
package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

class CouponsRefreshListener implements PullToRefreshListener
{
	final CouponsActivity activity;
	
	CouponsRefreshListener(CouponsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh() 
	{
		activity.loadData();
	}

	@Override
	public void onLoadMore() 
	{
		activity.loadData();
	}

}

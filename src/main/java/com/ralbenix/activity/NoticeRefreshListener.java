/*
 * Drives paging for notices: a pull-down calls reload, and a load-more first raises pageIndex by
 * one, for example from 1 to 2, then calls loadNotices.
 */
package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

class NoticeRefreshListener implements PullToRefreshListener
{
	final NoticeActivity activity;
	
	NoticeRefreshListener(NoticeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh() 
	{
		activity.reload();
	}

	@Override
	public void onLoadMore() 
	{
		activity.pageIndex += 1;
		activity.loadNotices();
	}

}

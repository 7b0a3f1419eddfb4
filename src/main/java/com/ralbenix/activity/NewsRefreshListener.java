/*
 * A pull-down calls the news activity's reload. Loading more raises pageIndex by one before
 * loadNews runs, so the fetch uses the next page number.
 */
package com.ralbenix.activity;

import com.ralbenix.views.pulltorefresh.PullToRefreshListener;

class NewsRefreshListener implements PullToRefreshListener
{
	final NewsActivity activity;
	
	NewsRefreshListener(NewsActivity activity)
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
		activity.loadNews();
	}

}

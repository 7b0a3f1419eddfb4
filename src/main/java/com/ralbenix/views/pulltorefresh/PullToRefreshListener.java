/*
 * Declares the two callbacks, refresh and load-more, that a pull-to-refresh list delivers to
 * whoever listens.
 */
package com.ralbenix.views.pulltorefresh;

/**
 * Hears the two gestures of a PullToRefreshListView: a released pull at the top, and the list
 * scrolled to its end.
 */
public interface PullToRefreshListener {
    public void onRefresh();

    public void onLoadMore();
}

package com.ralbenix.views;

/**
 * Data for one banner page. A tap reports itemId and url to the listener.
 */
public class BannerItemEx {
	public int itemId;
	public String title;
	public String url;
}

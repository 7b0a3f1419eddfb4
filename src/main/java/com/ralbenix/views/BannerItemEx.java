package com.ralbenix.views;

/**
 * Data for one banner page. A tap reports itemId and title to the listener.
 */
public class BannerItemEx {
	public int itemId;
	public String imageUrl;
	public String title;
}

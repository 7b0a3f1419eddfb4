package com.ralbenix.views;

/**
 * Data for one banner page. A tap passes imageUrl to the listener.
 */
public class BannerItem {
	public String imageUrl;
	public String title;
}

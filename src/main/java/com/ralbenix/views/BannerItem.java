package com.ralbenix.views;

/**
 * Data for one banner page. A tap passes linkUrl to the listener.
 */
public class BannerItem {
	public String linkUrl;
	public String imageUrl;
}

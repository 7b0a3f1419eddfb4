package com.ralbenix.views;

import java.util.TimerTask;

class ScrollBannerTimerTask extends TimerTask {

	final ScrollBanner banner;
	
	ScrollBannerTimerTask(ScrollBanner banner) {
		this.banner = banner;
	}
	
	/**
	 * Runs on the timer thread, so it only posts to the handler. A set attached flag skips exactly
	 * one tick after a touch is released.
	 */
	@Override
	public void run() {
		if( banner.touchEnabled ) {
           if( banner.running && !banner.attached ) {
        	   banner.handler.sendEmptyMessage(1);
           }
		}
        banner.attached = false;
	}
}

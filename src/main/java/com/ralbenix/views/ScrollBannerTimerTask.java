package com.ralbenix.views;

import java.util.TimerTask;

class ScrollBannerTimerTask extends TimerTask {

	final ScrollBanner banner;
	
	ScrollBannerTimerTask(ScrollBanner banner) {
		this.banner = banner;
	}
	
	/**
	 * Runs on the timer thread, so it only posts to the handler. A set skipNextTick flag skips exactly
	 * one tick after a touch is released.
	 */
	@Override
	public void run() {
		if( banner.autoScrollEnabled ) {
           if( banner.running && !banner.skipNextTick ) {
        	   banner.handler.sendEmptyMessage(1);
           }
		}
        banner.skipNextTick = false;
	}
}

package com.ralbenix.views;

import java.util.TimerTask;

class ScrollBannerExTimerTask extends TimerTask {

	final ScrollBannerEx banner;
	
	ScrollBannerExTimerTask(ScrollBannerEx banner) {
		this.banner = banner;
	}
	
	/**
	 * Runs on the timer thread, so it only posts to the handler. A set skipNextTick flag skips one
	 * tick right after a touch is released.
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

package com.ralbenix.views;

import java.util.TimerTask;

class ScrollBannerExTimerTask extends TimerTask {

	final ScrollBannerEx banner;
	
	ScrollBannerExTimerTask(ScrollBannerEx banner) {
		this.banner = banner;
	}
	
	/**
	 * Runs on the timer thread, so it only posts to the handler. A set attached flag skips one
	 * tick right after a touch is released.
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

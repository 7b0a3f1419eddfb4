/*
 * Runs auto-scroll steps for the text banner on the handler's looper thread. Each message with
 * what 1, posted by the timer task, moves one page and snaps the layout there, unless views, items
 * or context are still null.
 */
package com.ralbenix.views;

import android.os.Handler;
import android.os.Message;

class ScrollBannerExHandler extends Handler {

	final ScrollBannerEx banner;
	
	ScrollBannerExHandler(ScrollBannerEx banner) {
		this.banner = banner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (banner.textViews == null || banner.dotViews == null || 
				banner.items == null || banner.context == null)
			return ;
		
		switch (msg.what) {
	    case 1:
	        // Bounces at the ends: with 3 items the index goes 0, 1, 2, 1, 0. With 1 item it drops
	        // to -1, and snapToPage clamps it to 0.
	        if( banner.currentIndex == (banner.itemCount-1) ) {
	        	banner.forward = false;
	        } else if (banner.currentIndex == 0) {
	        	banner.forward = true;
	        }
	        if( banner.forward ) {
	        	banner.currentIndex++;
	        } else {
	        	banner.currentIndex--;
	        }
	        banner.pager.snapToPage(banner.currentIndex);
	        break;
	        
	    default:
	        break;
	    }
	   
	}
}

/*
 * Callbacks from a banner: the layouts pass every raw touch to onBannerTouch and report page taps
 * through onImageClick or onItemClick.
 */
package com.ralbenix.views;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

public interface BannerListener {
	void loadImage( ImageView imageView, String url );
	void onImageClick( String url );
	void onItemClick( int itemId, String url );
    void setTitleText(TextView textView, int index);
    void onBannerTouch( MotionEvent motionEvent );
}

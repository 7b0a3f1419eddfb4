/*
 * Receives a loaded drawable, or null, with the caller's extra data.
 */
package com.ralbenix.util;

import android.graphics.drawable.BitmapDrawable;

public interface BitmapLoadCallback {
	public void onBitmapLoaded(BitmapDrawable drawable, Object data);
}

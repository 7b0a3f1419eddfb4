/*
 * An LRU cache of drawables keyed by string whose entries are weighed in bitmap bytes, so the
 * cacheSize given is a byte budget.
 */
package com.ralbenix.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, BitmapDrawable> {

	final ImageLoader worker;

	BitmapLruCache(ImageLoader loader, int cacheSize) {
		super(cacheSize);
		this.worker = loader;
	}

	/**
	 * Weight is row bytes times height; a 100x100 ARGB_8888 bitmap gives 400 x 100 = 40,000. A
	 * null drawable weighs 0.
	 */
	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		DebugLog.log("ImageWorker", "sizeOf size = " + ImageLoader.cache.size());
		final int bitmapSize;
		if (value != null) {
			Bitmap bitmap = value.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				DebugLog.log("ImageWorker", "bitmap size = " + bitmap.getRowBytes() * bitmap.getHeight());
			bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
		} else {
			bitmapSize = 0;
		}
		return bitmapSize;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		DebugLog.log("ImageWorker", "entryRemoved size = " + ImageLoader.cache.size());
	}
}

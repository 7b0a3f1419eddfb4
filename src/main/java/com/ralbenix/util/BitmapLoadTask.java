/*
 * Loads one image for an ImageLoader as a task and hands the result to an ImageView and the
 * loader's callback. The background step waits while the loader is paused, decodes at the
 * requested size and stores the drawable in the shared cache; onPostExecute then shows it only if
 * the view still maps to this task and its tag still equals the URL. Cancellation wakes waiting
 * tasks through the loader's pauseLock so they can leave their wait loop.
 */
package com.ralbenix.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralbenix.R;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask<String, Void, BitmapDrawable> {
	final ImageLoader worker;
	final WeakReference<ImageView> viewRef;
	String url;
	private final Object data;
	private int reqWidth;
	private int reqHeight;

	public BitmapLoadTask(ImageLoader loader, ImageView view, int reqWidth, int reqHeight, Object data) {
		worker = loader;
		// Use a WeakReference to ensure the ImageView can be garbage collected
		viewRef = view != null ? new WeakReference<ImageView>(view) : null;
		this.data = data;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	/**
	 * Returns the view only while the loader still maps it to this task; a view since reused for
	 * another image yields null, so a stale result is not shown.
	 */
	private ImageView getImageView() {
		if (viewRef != null) {
			final ImageView imageView = viewRef.get();

			if (this == ImageLoader.getBitmapTask(imageView)) {
				return imageView;
			}
		}
		return null;
	}

	private Object getData() {
		return data;
	}

	// Decode image in background.
	protected BitmapDrawable loadBitmap(String... params) {
		// Wait here if work is paused and the task is not cancelled
		synchronized (worker.pauseLock) {
			// Loops because wait can return without a notify; a cancelled task stops waiting, and
			// interrupts are swallowed so the loop checks again.
			while (worker.paused && !isCancelled()) {
				try {
					worker.pauseLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		url = params[0];

		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		// Skips decoding when cancelled or when the loader is ending tasks early; the drawable
		// then stays null.
		if (!isCancelled() && !worker.exitTasksEarly) {
			bitmap = worker.decodeSampledBitmap(params[0], reqWidth, reqHeight);
		}

		// If the task was cancelled while bitmap was being loaded, we need to
		// close the bitmap.
		// Otherwise, we create the output bitmap.
		if (!worker.cacheEnabled && isCancelled()) {
			if (bitmap != null)
				bitmap.recycle();
		} else if (bitmap != null) {
			drawable = new BitmapDrawable(worker.resources, bitmap);
			// A cancelled task still caches here when caching is on, so its decode can serve a
			// later request for the same key.
			if (worker.cacheEnabled && ImageLoader.cache != null) {
				ImageLoader.cache.put(ImageLoader.cacheKey(worker, url), drawable);
			}
		}
		return drawable;
	}

	// Decode image in background.
	@Override
	protected BitmapDrawable doInBackground(String... params) {
		return loadBitmap(params);
	}

	protected void deliverBitmap(BitmapDrawable drawable) {
		// A cancelled or early-exit task still reaches the callback below, but with a null
		// drawable.
		if (isCancelled() || worker.exitTasksEarly) {
			drawable = null;
		}

		ImageView imageView = getImageView();
		if (imageView != null) {
			String tag = String.valueOf(imageView.getTag(R.string.app_name));
			// String.valueOf turns a missing tag into the text "null", which never equals a real
			// URL, so nothing is shown for an untagged view.
			if (!TextUtils.isEmpty(tag) && tag.equals(url)) {
				if (drawable != null) {
					ImageLoader.showBitmap(worker, imageView, drawable);
				}
			}
			// Clears the task marker on the view even when nothing was shown.
			imageView.setTag(R.string.imageworker_tag, null);
		}
		if (worker.callback != null) {
			try {
				worker.callback.onBitmapLoaded(drawable, getData());
			} catch (Exception e) {
			}
		}
		if (viewRef != null) {
			viewRef.clear();
		}
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable d) {
		deliverBitmap(d);
	}

	/**
	 * Wakes every task blocked on pauseLock so cancelled ones leave their wait loop.
	 */
	protected void handleCancel(BitmapDrawable d) {
		super.onCancelled(d);
		synchronized (worker.pauseLock) {
			worker.pauseLock.notifyAll();
		}
		if (viewRef != null)
			viewRef.clear();
	}

	@Override
	protected void onCancelled(BitmapDrawable d) {
		handleCancel(d);
	}
}

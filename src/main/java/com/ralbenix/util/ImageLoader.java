/*
 * The public loadImage picks the placeholder, records the url on the view and either waits for the
 * first draw or goes straight to the package-level loadImage. That one serves the shared cache,
 * keeps or cancels the view's running task, and starts a new task. Tasks run on AsyncTask's pool
 * and call decodeSampledBitmap, which fetches bytes with download and decodes them in two passes;
 * showBitmap then puts a picture on screen, with a fade when fadeIn is set.
 */
package com.ralbenix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralbenix.R;
import com.ralbenix.RalbeNixApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads image urls into ImageViews: the placeholder (or the default image) first, then the picture
 * downloaded and decoded off the main thread by a BitmapLoadTask. A view's R.string.app_name tag
 * holds the url it shows and its R.string.imageworker_tag tag the task loading it, so a reused
 * view never gets a stale picture.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/** Shared by every loader; capacity in bytes, an eighth of the heap. */
	static BitmapLruCache cache;

	final Resources resources;
	final BitmapLoadCallback callback;
	final Object pauseLock = new Object();
	boolean paused = false;
	boolean exitTasksEarly = false;
	/**
	 * When false, every call skips the cache lookup and goes on to the task step.
	 */
	boolean cacheEnabled = true;
	private final boolean fadeIn;
	private int defaultImage = 0;

	public ImageLoader(Context context, BitmapLoadCallback callback, boolean fadeIn) {
		this.resources = context.getResources();
		this.callback = callback;
		this.fadeIn = fadeIn;
		// Locking the class lets only the first loader create the shared cache, even when loaders
		// are built on several threads.
		synchronized (ImageLoader.class) {
			if (cache == null) {
				cache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
			}
		}
	}

	/**
	 * The shared loader, made on first use with the application's context.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader(RalbeNixApp.getInstance(), null, false);
		}
		return instance;
	}

	/**
	 * Shown while loading when a call gives no placeholder.
	 */
	public void setDefaultImage(int resId) {
		defaultImage = resId;
	}

	/**
	 * placeholder is a drawable resource id, or null for the default image. A view not yet laid
	 * out is loaded at its first draw, at its measured size.
	 */
	public void loadImage(String url, Integer placeholder, ImageView view) {
		if (view == null) {
			return;
		}
		Drawable holder = null;
		// A placeholder of 0 counts as none and the default image is used; with neither, the view
		// keeps whatever it showed.
		if (placeholder != null && placeholder.intValue() != 0) {
			holder = resources.getDrawable(placeholder.intValue());
		} else if (defaultImage != 0) {
			holder = resources.getDrawable(defaultImage);
		}
		// Recorded first, so a pending draw listener or task from an earlier call can see that the
		// view has moved on; an empty url clears the tag.
		view.setTag(R.string.app_name, TextUtils.isEmpty(url) ? null : url);
		// An unmeasured view with an empty url falls through, and the package-level call then
		// cancels any task and shows the placeholder.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			if (holder != null) {
				view.setImageDrawable(holder);
			}
			if (!TextUtils.isEmpty(url)) {
				view.getViewTreeObserver().addOnPreDrawListener(
						new PreDrawListener(this, view, url, holder));
				return;
			}
		}
		// A laid-out 200x150 view asks for a decode that stays at least 200x150.
		loadImage(url, holder, view, view.getWidth(), view.getHeight(), null);
	}

	/**
	 * Shows a cached picture at once, else the placeholder and starts a task decoding to about
	 * reqWidth x reqHeight (0: full size). data goes to the callback unchanged. The view's
	 * R.string.app_name tag must already hold url: a call for a url the view no longer carries (a
	 * late PreDrawListener) does nothing.
	 */
	void loadImage(String url, Drawable placeholder, ImageView view, int reqWidth, int reqHeight,
			Object data) {
		if (TextUtils.isEmpty(url)) {
			cancelTask(view);
			if (placeholder != null) {
				view.setImageDrawable(placeholder);
			}
			return;
		}
		if (!url.equals(view.getTag(R.string.app_name))) {
			return;
		}

		BitmapDrawable cached = null;
		if (cacheEnabled && cache != null) {
			// The key ties the entry to this loader as well as to the url.
			cached = cache.get(cacheKey(this, url));
		}
		// A recycled bitmap can no longer be drawn, so such an entry is treated as a miss and
		// loaded again.
		if (cached != null && cached.getBitmap() != null && !cached.getBitmap().isRecycled()) {
			// The running task is cancelled first, so it cannot later replace the cached picture.
			cancelTask(view);
			view.setImageDrawable(cached);
			if (callback != null) {
				// Callback failures are swallowed, so they never stop the picture from showing.
				try {
					callback.onBitmapLoaded(cached, data);
				} catch (Exception e) {
				}
			}
			return;
		}

		BitmapLoadTask running = getBitmapTask(view);
		if (running != null) {
			if (url.equals(running.url)) {
				// Already loading this url into this view.
				return;
			}
			// A task for another url would put the wrong picture here, so it is cancelled with
			// interrupt.
			running.cancel(true);
		}
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
		BitmapLoadTask task = new BitmapLoadTask(this, view, reqWidth, reqHeight, data);
		// Set before the task starts, so deliverBitmap compares against the requested url.
		task.url = url;
		// The tag lets a later call find, compare or cancel this task.
		view.setTag(R.string.imageworker_tag, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private static void cancelTask(ImageView view) {
		BitmapLoadTask running = getBitmapTask(view);
		if (running != null) {
			running.cancel(true);
			// Cleared so a later call does not find the cancelled task.
			view.setTag(R.string.imageworker_tag, null);
		}
	}

	/**
	 * The task loading into this view, or null.
	 */
	static BitmapLoadTask getBitmapTask(ImageView view) {
		if (view != null) {
			Object task = view.getTag(R.string.imageworker_tag);
			if (task instanceof BitmapLoadTask) {
				return (BitmapLoadTask) task;
			}
		}
		return null;
	}

	/**
	 * Cache entries are per loader, since each screen decodes to its own view sizes.
	 */
	static String cacheKey(ImageLoader worker, String url) {
		// Example: a loader whose identity hash is 12345 and a url u give the key 12345#u.
		return System.identityHashCode(worker) + "#" + url;
	}

	static void showBitmap(ImageLoader worker, ImageView view, BitmapDrawable drawable) {
		if (worker.fadeIn) {
			// Fades from transparent to the picture over 200 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			view.setImageDrawable(td);
			td.startTransition(200);
		} else {
			view.setImageDrawable(drawable);
		}
	}

	/**
	 * Runs on a pool thread: downloads the url and decodes it, sampled down by a power of two
	 * while both sides stay at least reqWidth x reqHeight. Null on any failure.
	 */
	Bitmap decodeSampledBitmap(String url, int reqWidth, int reqHeight) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A bounds-only pass over the downloaded bytes, then a second decode at the chosen
			// sample size; a reqWidth or reqHeight of 0 keeps full size.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = BitmapUtil.sampleSize(options, reqWidth, reqHeight);
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read give up after 30 s, so a stalled server frees the pool
			// thread.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any final status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads 8 KB at a time until the end of the stream; the whole body is held in memory.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			DebugLog.log("ImageWorker", e.toString());
			return null;
		} finally {
			// Stream and connection are closed on both success and failure; a failing close is
			// ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

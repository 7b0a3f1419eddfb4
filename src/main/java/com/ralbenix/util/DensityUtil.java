/*
 * Two small helpers: dp-to-pixel conversion by the display density, and a check that a string is
 * an http or https url.
 */
package com.ralbenix.util;

import android.content.Context;
import android.webkit.URLUtil;

public class DensityUtil {

	/**
	 * dp to pixels, rounded: 9 dp at density 3 gives 27.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 1.5 dp at density 1.5 is 2.25,
		// giving 2.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True for an http:// or https:// url (either case); false for null.
	 */
	public static boolean isUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}
}

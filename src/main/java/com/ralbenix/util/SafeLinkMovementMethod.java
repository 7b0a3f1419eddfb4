/*
 * Touch handling for links in a TextView that turns a failed launch into a message instead of an
 * error.
 */
package com.ralbenix.util;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralbenix.R;

/**
 * LinkMovementMethod that shows a toast instead of crashing when no app handles a tapped link.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		try {
			return super.onTouchEvent(widget, buffer, event);
		} catch (ActivityNotFoundException e) {
			AppUtils.showToast(R.string.app_no_found);
			// true marks the touch as handled, so nothing else acts on it.
			return true;
		}
	}
}

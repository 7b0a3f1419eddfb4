/*
 * Defers an image load until the view is about to draw, when its width and height are known, then
 * loads at that size.
 */
package com.ralbenix.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ImageLoader worker;
	private final ImageView view;
	private final String key;
	private final Drawable placeholder;

	PreDrawListener(ImageLoader loader, ImageView v, String key, Drawable placeholder) {
		this.worker = loader;
		this.view = v;
		this.key = key;
		this.placeholder = placeholder;
	}

	@Override
	public boolean onPreDraw() {
		// Removes itself first so the load starts only once; returning true lets the frame draw.
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		worker.loadImage(key, placeholder, view, view.getWidth(), view.getHeight(), null);
		return true;
	}
}

/*
 * ImageView that, while roundEnabled is true, shows a bitmap image as a new BitmapDrawable built
 * from AppUtils.toRoundedBitmap's result. It also draws an optional overlay drawable in the
 * bottom-right corner. setImageResource and setImageDrawable both go through this conversion.
 */
package com.ralbenix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralbenix.util.AppUtils;

public class RoundPhotoView extends ImageView {
	private boolean roundEnabled = true;
	private Drawable overlay;

	public RoundPhotoView(Context context) {
		super(context);
	}

	public RoundPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (overlay != null) {
			// The overlay is a square whose side is its intrinsic width. A width of 20 in a 100x80
			// view gives bounds from 80,60 to 100,80.
			overlay.setBounds(width - overlay.getIntrinsicWidth(), height
					- overlay.getIntrinsicWidth(), width, height);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (roundEnabled && drawable != null) {
			if (drawable instanceof TransitionDrawable) {
				try {
					// For a transition, only the layer at index 1 is used. If that lookup throws,
					// the transition itself is kept and goes to the non-bitmap branch below.
					drawable = ((TransitionDrawable) drawable).getDrawable(1);
				} catch (Exception ex) {
					// ignored
				}
			}
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bdrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bdrawable.getBitmap();
				// With a null or recycled bitmap nothing is passed to super, so the previous image
				// stays.
				if (bitmap != null && !bitmap.isRecycled()) {
					super.setImageDrawable(new BitmapDrawable(getContext()
							.getResources(), AppUtils
							.toRoundedBitmap(bdrawable.getBitmap())));
				}
			} else {
				super.setImageDrawable(drawable);
			}
		} else {
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if (roundEnabled) {
			// Loading the drawable here lets it go through the conversion in setImageDrawable
			// instead of super's resource path.
			setImageDrawable(getContext().getResources().getDrawable(resId));
		} else {
			super.setImageResource(resId);
		}
	}

}

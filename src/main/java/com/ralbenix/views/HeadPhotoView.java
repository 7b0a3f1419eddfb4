/*
 * Shows an ImageView's normal content plus a photo drawable stretched over the whole view and a
 * badge drawable in the lower-right corner. setPhoto swaps the photo and asks for layout.
 * onMeasure fits both drawables to the measured size, and onDraw paints them after the base image.
 */
package com.ralbenix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class HeadPhotoView extends ImageView {

    private Drawable photo;
    private Drawable badge;

    public HeadPhotoView(Context context) {
        super(context);
    }

    public HeadPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPhotoResource(int resId) {
        setPhoto(getResources().getDrawable(resId));
    }

    public void setPhoto(Drawable photo) {
        // The outgoing photo is detached and its scheduled callbacks are cancelled, so it no
        // longer drives this view.
        if (this.photo != null) {
            this.photo.setCallback(null);
            unscheduleDrawable(this.photo);
        }
        this.photo = photo;
        // A null photo skips relayout; invalidate alone removes it from the next draw.
        if (photo != null) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the photo's pressed and focused look in step with the view's own drawable state.
        if (photo != null && photo.isStateful()) {
            photo.setState(getDrawableState());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the ImageView drawable on detach, unhooking its callback first.
        if (getDrawable() != null) {
            getDrawable().setCallback(null);
            setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.photo != null) {
            photo.draw(canvas);
        }
        if (this.badge != null) {
            badge.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (this.photo != null) {
            photo.setBounds(0, 0, width, height);
        }
        if (this.badge != null) {
            // The badge fills the bottom-right third: in a 90x90 view its bounds run from 60,60 to
            // 90,90.
            badge.setBounds(width * 2 / 3, height * 2 / 3, width, height);
        }
    }
}

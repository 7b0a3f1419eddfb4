/*
 * Edit field that hides its hint while it has focus and, when a Refreshable is set, turns each
 * touch-down into a refresh call. The hint is saved on focus gain and put back on focus loss.
 */
package com.ralbenix.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 精确控制edittext
 */
public class LoginEditText extends EditText {
    private CharSequence savedHint;
    private Refreshable listener = null;

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {// 获得焦点
            savedHint = this.getHint();
            this.setHint("");
        } else {// 失去焦点
            // An empty saved hint is not restored, so the field keeps the blank hint.
            if (!TextUtils.isEmpty(savedHint)) {
                this.setHint(savedHint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event is consumed here, so EditText never gets it for cursor placement or
            // focus.
            listener.refresh();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

}

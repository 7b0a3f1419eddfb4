/*
 * Edit field that reports keyboard state to a ScrollStateListener. It reports true when the field
 * is tapped or the D-pad centre is released, and false when Done is pressed or Back is released.
 * Enter presses are swallowed, and a touch requests focus before the usual EditText processing.
 */
package com.ralbenix.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 自定义edittext
 */
public class UMEditText extends EditText {
    private ScrollStateListener listener;
    private boolean suppressClick = false;
    private int inputType = 257;

    public UMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drops any focus the field picked up during construction.
        clearFocus();
    }

    public void setListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection( EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public void onEditorAction( int actionCode) {
        // Only IME_ACTION_DONE is handled, and super is not called, so other editor actions do
        // nothing.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The listener hears false only after the keyboard-hide request has been made.
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                if (listener != null) {
                    listener.onStateChanged(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        // Consuming Enter on key-down keeps EditText from acting on it, for example by inserting a
        // newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode,  KeyEvent event) {
        if (listener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    listener.onStateChanged(true);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    listener.onStateChanged(false);
                    break;
                default:
                    break;
            }
        }
        // The listener is told before super runs, and the event is still passed on.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onPrivateIMECommand( String action,  Bundle data) {
        // Returning false reports every private IME command as unhandled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();
        // 获得焦点
        this.requestFocus();
        boolean isHandle = true;// 默认为父类已经处理
        // Exceptions from super's touch handling are swallowed; isHandle then stays true and the
        // event counts as consumed.
        try {
            isHandle = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        if (act == MotionEvent.ACTION_UP) {
            // Only a handled ACTION_UP reports true. suppressClick is cleared on every up.
            if (isHandle && !suppressClick && listener != null) {
                listener.onStateChanged(true);
            }
            suppressClick = false;
        }
        return isHandle;
    }
}

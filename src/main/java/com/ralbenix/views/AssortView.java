/*
 * Draws a vertical A–Z index strip and turns the finger's position into letter selections reported
 * to an AssortListener. Touch handling maps the touch's Y coordinate to one of the 26 letters,
 * stores it in selectedIndex and notifies the listener. onDraw paints that letter darker and bold.
 * Every touch event triggers a redraw, and selectedIndex goes back to -1 when the touch ends or
 * leaves the strip.
 */
package com.ralbenix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ralbenix.util.DensityUtil;

public class AssortView extends Button {
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    private Paint paint = new Paint();
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private AssortListener listener;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(AssortListener listener) {
        this.listener = listener;
    }

    /**
     * 转发分配触屏事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The height is split into 26 equal bands. With height 520 and y 130, 130/520*26 = 6.5,
        // which truncates to 6, "G". A y above the top or below the bottom falls outside 0..25.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (index >= 0 && index < letters.length) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;

                    if (this.listener != null) {
                        this.listener.onLetterSelected(letters[selectedIndex]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // MOVE reports only when the finger crosses into another band, so sliding
                    // within one letter fires a single callback.
                    if (selectedIndex != index) {
                        // 不是同一个索引
                        selectedIndex = index;

                        if (this.listener != null) {
                            this.listener.onLetterSelected(letters[selectedIndex]);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.listener != null) {
                        this.listener.onTouchEnd();
                    }
                    selectedIndex = -1;
                    break;
                default:
                    break;
            }
        } else {
            // Leaving the strip clears the selection and reports the end of the touch, whatever
            // the action is.
            selectedIndex = -1;
            if (this.listener != null) {
                this.listener.onTouchEnd();
            }
        }
        invalidate();
        // Returning true without calling super consumes every event, so Button's own touch
        // handling never sees them.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // Each letter gets an equal share of the height minus 3dp. At 600 px and density 2 that is
        // (600-6)/26 = 22 px per letter.
        int gap = (height - DensityUtil.dip2px(getContext(), 3)) / letters.length;
        int lettersLen = letters.length;
        for (int i = 0; i < lettersLen; i++) {
            // 画字母
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#999999"));
            if (i == selectedIndex) {// 被点击的字母
                paint.setColor(Color.parseColor("#161616"));
                paint.setFakeBoldText(true);
            }
            paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
            // Centres the letter by moving left from the middle by half its measured width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline for letter i is gap*(i+1), so with a gap of 22 "A" sits at 22 and "Z"
            // at 572.
            canvas.drawText(letters[i], xPos, gap * i + gap, paint);
            // reset clears colour, bold and size, so the selected letter's highlight does not
            // carry into the next letter.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

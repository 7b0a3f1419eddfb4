/*
 * Message dialog with a left button and an optional right button, built on a custom layout that
 * show installs at full screen width. A button click dismisses the dialog, then posts a
 * ButtonClickTask 310 ms later to call the left or right listener. Message gravity is decided
 * lazily: updateMessage clears layoutDone, and the next pre-draw pass measures the text once and
 * centers it if it fits the view's content width. The standard setButton and getButton calls map
 * BUTTON_NEGATIVE to the left button and BUTTON_POSITIVE to the right one.
 */
package com.ralbenix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.util.AppUtils;

/**
 * 自定义Dialog
 */
public class PromptDialog extends AlertDialog implements
		View.OnClickListener {
	protected TextView messageView = null;
	protected Button leftButton = null;
	protected Button rightButton = null;
	protected CharSequence message = null;
	protected View dividerView;
	protected DialogInterface.OnClickListener leftListener = null;
	protected DialogInterface.OnClickListener rightListener = null;
	protected Context context;
	/**
	 * True once gravity has been chosen for the current text, so later pre-draw passes skip the
	 * measurement.
	 */
	protected boolean layoutDone = false;
	protected View contentView = null;
	/**
	 * Created on the constructing thread, which therefore needs a Looper; it posts the delayed
	 * button callback.
	 */
	protected Handler handler = new Handler();

	public PromptDialog(Context context, CharSequence message, boolean showRightButton) {
		super(context, R.style.umdialogStyle);
		// showRightButton only sets the starting visibility of the right button and its divider.
		// setRightListener overrides it later.
		getWindow().setGravity(Gravity.CENTER);
		this.context = context;
		this.message = message;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_prompt, null);
		messageView = (TextView) contentView.findViewById(R.id.text_view);
		messageView.getViewTreeObserver().addOnPreDrawListener(
				new DialogPreDrawListener(this));
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		dividerView = contentView.findViewById(R.id.btn_divider);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		if (showRightButton) {
			dividerView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		updateMessage(this.message);
	}

	protected void adjustTextGravity() {
		if (!layoutDone) {
			layoutDone = true;
			// Measures with a new Paint set only to the view's text size. For example, 200 px of
			// text in a 300 px view with 20 px padding on each side fits in 260 px and is
			// centered; 280 px of text would be left-aligned.
			Paint paint = new Paint();
			paint.setTextSize(messageView.getTextSize());
			float textWidth = paint.measureText(messageView.getText()
					.toString());
			if (textWidth < messageView.getWidth()
					- messageView.getPaddingLeft()
					- messageView.getPaddingRight()) {
				messageView.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			} else {
				messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
	}

	public void setLeftListener(DialogInterface.OnClickListener leftListener) {
		this.leftListener = leftListener;
	}

	public void updateMessage(CharSequence msg) {
		// Cleared before the text changes, so the next pre-draw re-measures the new message.
		layoutDone = false;
		messageView.setText(msg);
		AppUtils.enableLinkMovement(context,messageView);
	}

	public void setButtonTexts(String buttonLeftTxt, String buttonRightTxt) {
		leftButton.setText(buttonLeftTxt);
		rightButton.setText(buttonRightTxt);
	}

	public void setRightListener(DialogInterface.OnClickListener rightListener) {
		this.rightListener = rightListener;
		// A null listener hides the right button and its divider; a non-null one shows both.
		if (this.rightListener != null) {
			rightButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public Button getButton(int whichButton) {
		if (whichButton == DialogInterface.BUTTON_NEGATIVE)
			return leftButton;
		else if (whichButton == DialogInterface.BUTTON_POSITIVE)
			return rightButton;
		return super.getButton(whichButton);
	}

	@Override
	public void onClick(View v) {
		if (contentView != null) {
			this.dismiss();
			// The task runs 310 ms after dismissal and reads the listener fields at that moment,
			// not at click time.
			handler.postDelayed(new ButtonClickTask(this, v), 310);
		}
	}

	@Override
	public void setButton(int whichButton, CharSequence msg, OnClickListener onClickListener) {
		if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
			leftButton.setText(msg);
			leftListener = onClickListener;
		} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			rightButton.setText(msg);
			rightListener = onClickListener;
		} else {
			super.setButton(whichButton, msg, onClickListener);
		}
	}

	@Override
	public void setMessage(CharSequence msg) {
		// Does not clear layoutDone, so gravity is only recomputed after updateMessage runs, which
		// show does.
		message = msg;
		messageView.setText(msg);
	}

	@Override
	public void show() {
		super.show();
		// Re-applies the stored message so a fresh gravity check runs for it on the next draw.
		updateMessage(message);
		setCancelable(false);
		if(contentView != null){
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager winManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			winManager.getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dm.widthPixels,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			setContentView(contentView, layout);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
	}
}

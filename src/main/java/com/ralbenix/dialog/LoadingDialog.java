/*
 * Loading dialog that shows a message beside a spinning icon. The constructor inflates the layout
 * and sets the text. show installs that layout at four fifths of the screen width and starts the
 * icon animation. dismiss stops the animation and closes the window unless the owning activity is
 * finishing.
 */
package com.ralbenix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.R;

/***
 * 显示加载的dialog
 * 
 */
public class LoadingDialog extends AlertDialog {
	private Context context;
	private View rootView = null;
	private ImageView loadingIcon = null;
	public TextView messageView = null;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.trans_dialog);
		this.context = context;
		// Runs before rootView and messageView exist, so it only reaches AlertDialog's own
		// message; the visible text comes from setLoadingText below.
		setMessage(msg);
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.dialog_loading, null);
		messageView = (TextView) rootView.findViewById(R.id.text_view);
		loadingIcon = (ImageView) rootView
				.findViewById(R.id.loading_circle_iv);
		setLoadingText(msg);
		setCancelable(true);
	}

	public static LoadingDialog showLoading(Context context, String msg) {
		LoadingDialog loadDialog = new LoadingDialog(context, msg);
		loadDialog.show();
		return loadDialog;
	}

	/**
	 * 设置文本框显示内容
	 * 
	 * @param msg
	 *            ：设置文本框中显示的内容
	 */
	public void setLoadingText(String msg) {
		if(messageView != null){
			messageView.setText(msg);
		}
	}

	@Override
	public void dismiss() {
		try {
			loadingIcon.clearAnimation();
			// Closing is skipped for a finishing activity, and any exception from the close is
			// swallowed, so callers can dismiss without extra checks.
			if (context != null && context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					super.dismiss();
				}
			} else {
				super.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void show() {
		super.show();
		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// For example, a 1080-pixel display gives a dialog 864 pixels wide.
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(rootView, layout);
		loadingIcon.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_loading));
	}
}

/*
 * Confirm-delete dialog with one or two buttons, chosen by the count passed in. Every button
 * routes to onClick, which dismisses first and then forwards the clicked view's id to the caller's
 * listener. The caller tells delete from cancel by view id, not by DialogInterface button
 * constants. The buttons only work once show has swapped in contentView, which is the instance
 * wired to this listener.
 */
package com.ralbenix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralbenix.R;

/**
 * 确认删除对话框
 */
public class DeleteDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private View contentView = null;
	private DialogInterface.OnClickListener listener;

	/**
	 * 
	 * @param context
	 * @param num
	 *            : 显示按钮的个数
	 * @param listener
	 */
	public DeleteDialog(Context context, int num,
			DialogInterface.OnClickListener listener) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		this.listener = listener;
		// Any count other than 2, including 0 or a negative number, gets the single-button layout
		// with only the delete button.
		if (num == 2) {
			LayoutInflater factory = LayoutInflater
					.from(DeleteDialog.this.context);
			contentView = factory.inflate(R.layout.dialog_delete_twobutton,
					null);
			contentView.findViewById(R.id.delete_btn).setOnClickListener(this);
			contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
			setView(factory.inflate(R.layout.dialog_delete_twobutton, null));
		} else {
			LayoutInflater factory = LayoutInflater
					.from(DeleteDialog.this.context);
			contentView = factory.inflate(R.layout.dialog_delete_single, null);
			contentView.findViewById(R.id.delete_btn).setOnClickListener(this);
			setView(factory.inflate(R.layout.dialog_delete_single, null));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the listener call, so this dialog is already closed when the
		// listener runs.
		dismiss();
		if (listener != null)
			listener.onClick(this, v.getId());
	}

	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
		// Content is set after super.show so the window already exists. For example, a
		// 1080-pixel-wide display gives 1080 * 5 / 6 = 900 pixels.
		setContentView(contentView, layout);
		setCancelable(true);
	}
}

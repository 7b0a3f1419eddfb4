/*
 * Deferred click handler for PromptDialog: once the dialog has dismissed, it reads the clicked
 * view's id and calls the left or right listener, passing the dialog and that view id as the
 * button value.
 */
package com.ralbenix.dialog;

import android.view.View;

import com.ralbenix.R;

class ButtonClickTask implements Runnable {
	final PromptDialog dialog;
	private final View clickedView;

	ButtonClickTask(PromptDialog promptDialog, View view) {
		this.dialog = promptDialog;
		this.clickedView = view;
	}

	@Override
	public void run() {
		switch (this.clickedView.getId()) {
		case R.id.left_btn:
			if (dialog.leftListener != null)
				dialog.leftListener.onClick(dialog, R.id.left_btn);
			break;
		case R.id.right_btn:
			if (dialog.rightListener != null)
				dialog.rightListener.onClick(dialog, R.id.right_btn);
			break;
		}
	}
}

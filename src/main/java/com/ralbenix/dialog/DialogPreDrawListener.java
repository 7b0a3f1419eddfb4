/*
 * Forwards the message view's pre-draw pass to PromptDialog so text gravity is chosen once widths
 * are known.
 */
package com.ralbenix.dialog;

import android.view.ViewTreeObserver;

class DialogPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
	final  PromptDialog dialog;
	DialogPreDrawListener(PromptDialog promptDialog) {
		this.dialog = promptDialog;
	}

	@Override
	public boolean onPreDraw() {
		this.dialog.adjustTextGravity();
		return true;
	}
}

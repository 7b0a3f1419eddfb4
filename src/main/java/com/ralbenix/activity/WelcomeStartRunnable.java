/*
 * Opens the main screen and closes the welcome screen once the welcome screen's delay has passed.
 */
package com.ralbenix.activity;

import android.content.Intent;

class WelcomeStartRunnable implements Runnable {

	final WelcomeActivity activity;

	WelcomeStartRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, RalbeNixActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}

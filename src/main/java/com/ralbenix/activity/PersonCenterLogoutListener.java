/*
 * Logs the user out from a confirmation dialog. It closes the dialog, broadcasts a push exit
 * action, clears the stored user info and credentials, broadcasts the login action, and finishes
 * the screen.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.data.LoginNotifier;

class PersonCenterLogoutListener implements DialogInterface.OnClickListener {
    final PersonCenterActivity activity;

    PersonCenterLogoutListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent pushIntent = new Intent();
		pushIntent.setAction("com.qq.exitpush");
		activity.app.sendBroadcast(pushIntent);
		RalbeNixApp.getInstance().setUserInfo(null);
        RalbeNixApp.getInstance().saveCredentials(null, null);
        Intent it = new Intent();
        it.setAction(LoginNotifier.loginAction);
        activity.app.sendBroadcast(it);
        // Finishing comes last, after both broadcasts have been sent.
        activity.finish();
	}
}

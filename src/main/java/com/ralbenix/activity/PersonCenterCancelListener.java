/*
 * Dialog button handler that only closes the dialog and leaves the person center screen unchanged.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class PersonCenterCancelListener implements DialogInterface.OnClickListener {
    final PersonCenterActivity activity;

    PersonCenterCancelListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * When the password screen's dialog is dismissed, cancels the API request the activity holds, if
 * there is one, and clears its id.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class PassWordDismissListener implements DialogInterface.OnDismissListener {
    final PassWordSettingActivity activity;

    PassWordDismissListener(PassWordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.requestId != null) {
            activity.app.getApiClient().cancelRequest(activity.requestId, true);
            // A null id afterwards lets later dismisses skip the cancel.
            activity.requestId = null;
        }
    }
}

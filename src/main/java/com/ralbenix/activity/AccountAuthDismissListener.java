/*
 * When the activity's dialog closes, cancels the API request the activity is still waiting on, if
 * it holds one, and clears that id.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class AccountAuthDismissListener implements DialogInterface.OnDismissListener {
    final AccountAuthActivity activity;

    AccountAuthDismissListener(AccountAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.requestId != null) {
            activity.app.getApiClient().cancelRequest(activity.requestId, true);
            // With the id cleared, a later dismiss skips the cancel.
            activity.requestId = null;
        }
    }
}

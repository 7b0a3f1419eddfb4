/*
 * Handles messages for the account authentication activity. Message code 0 shows the activity's
 * dialog with id 1, and every other code is ignored.
 */
package com.ralbenix.activity;

import android.os.Handler;
import android.os.Message;

class AccountAuthHandler extends Handler {
    final AccountAuthActivity activity;

    AccountAuthHandler(AccountAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showDialog(1);
                break;
            default:
                break;
        }
    }
}

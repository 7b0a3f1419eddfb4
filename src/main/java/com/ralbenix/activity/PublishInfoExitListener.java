/*
 * Dialog button handler that closes the publish screen whatever button index it receives.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class PublishInfoExitListener implements DialogInterface.OnClickListener {
    final PublishInfoActivity activity;

    PublishInfoExitListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

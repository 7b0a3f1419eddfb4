/*
 * Dialog button handler that does nothing, so pressing its button only lets the dialog close on
 * its own.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class PublishInfoNoopListener implements DialogInterface.OnClickListener {
    final PublishInfoActivity activity;

    PublishInfoNoopListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

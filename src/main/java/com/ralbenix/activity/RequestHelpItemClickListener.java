/*
 * Opens the detail screen for the tapped help request and passes it the activity's type and the
 * item's id.
 */
package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

class RequestHelpItemClickListener implements AdapterView.OnItemClickListener {
    final RequestHelpActivity activity;

    RequestHelpItemClickListener(RequestHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is reduced by one, so position 1 maps to items[0].
        PublishDetailActivity.start(activity, activity.type, activity.items.get(position-1).id);
    }
}

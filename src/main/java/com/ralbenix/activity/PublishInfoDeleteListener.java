/*
 * Confirm button handler that removes the selected photo from the activity's photo list, matching
 * on id, and then redraws the photos.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class PublishInfoDeleteListener implements DialogInterface.OnClickListener {
    final PublishInfoActivity activity;

    PublishInfoDeleteListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int size = activity.photoNodes.size();
        for (int i = 0; i < size; i++) {
            if (activity.photoNodes.get(i).id == activity.selectedPhotoId) {
                // The loop stops right after the removal because the list has shrunk and the old
                // size would run past its end. Only the first node with a matching id is removed.
                activity.photoNodes.remove(i);
                activity.refreshPhotos();
                break;
            }
        }
    }
}

/*
 * TextWatcher that holds its PublishInfoActivity and updates that activity's commitButton after
 * every edit; the other two callbacks do nothing.
 */
package com.ralbenix.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The commit button is shown selected while the text is not empty. Submitting keeps its own
 * empty check.
 */
class PhotoTextWatcher implements TextWatcher {
    final PublishInfoActivity activity;

    PhotoTextWatcher(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null Editable counts as empty, so the button is then shown unselected.
        activity.commitButton.setSelected(editable != null && editable.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}

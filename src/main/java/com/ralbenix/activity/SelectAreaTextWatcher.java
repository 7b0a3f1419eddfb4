/*
 * Runs a new village search each time the area search text changes. Before starting it, the search
 * still pending is cancelled, so only the latest keyword's request is left running.
 */
package com.ralbenix.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralbenix.RalbeNixApp;

class SelectAreaTextWatcher implements TextWatcher {
    final SelectAreaActivity activity;

    SelectAreaTextWatcher(SelectAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2,
            int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // A null text is treated as empty, and so is a null stored keyword, so the comparison
        // below never meets null.
        if (charSequence == null) {
            charSequence = "";
        }
        if (activity.keyword == null) {
            activity.keyword = "";
        }
        // A query runs when the text differs from the stored keyword, or when the stored keyword
        // is empty. For example, text "" with keyword "" still queries, while "ab" typed again
        // over "ab" does not.
        if (!activity.keyword.equals(charSequence.toString()) || "".equals(activity.keyword)) {
            if (activity.requestId != null) {
                RalbeNixApp.getInstance().getApiClient().cancelRequest(activity.requestId, true);
            }
            activity.keyword = charSequence.toString();

            activity.requestId = RalbeNixApp.getInstance().getApiClient()
                    .queryVillages(activity.keyword,
                            activity, 100,
                            activity.getIntent().getIntExtra("cid", 0));
        }
    }
}

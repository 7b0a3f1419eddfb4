/*
 * Returns the city picked in the grouped city list to the caller. The city's id goes in "cid" and
 * its name in "city" on the launching intent, and then the screen closes.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralbenix.data.TagInfo;

class SelectCityChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectCityActivity activity;

    SelectCityChildClickListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        if (activity.adapter != null) {
            TagInfo info = (TagInfo) activity.adapter.getChild(groupPosition, childPosition);
            // An entry with no name is skipped, and the screen stays open.
            if (info != null && !TextUtils.isEmpty(info.name)) {
                Intent in = activity.getIntent();
                in.putExtra("cid", info.id);
                in.putExtra("city", info.name);
                activity.setResult(Activity.RESULT_OK, in);
                activity.finish();
            }
        }
        // false is returned in every case, including after a pick.
        return false;
    }
}

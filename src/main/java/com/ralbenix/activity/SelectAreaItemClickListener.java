package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SelectAreaItemClickListener implements AdapterView.OnItemClickListener {
    final SelectAreaActivity activity;

    SelectAreaItemClickListener(SelectAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Returns the chosen area through the launching Intent: villageId as "village", name as
        // "name", address as "addr". There is no row offset here, so position indexes areas
        // directly.
        Intent in = activity.getIntent();
        in.putExtra("village", activity.areas.get(position).villageId);
        in.putExtra("name", activity.areas.get(position).name);
        in.putExtra("addr", activity.areas.get(position).address);
        activity.setResult(Activity.RESULT_OK, in);
        activity.finish();
    }
}

/*
 * Opens the detail screen for the tapped bill and passes the bill's id.
 */
package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

class BillListItemClickListener implements AdapterView.OnItemClickListener {
    final BillListActivity activity;

    BillListItemClickListener(BillListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is reduced by one, so the row at position 1 opens bills[0].
        BillDetailActivity.start(activity, activity.bills.get(position-1).id);
    }
}

/*
 * Feeds the activity's bills list to a list view, one row per bill showing its name. The list is
 * read from the activity on every call.
 */
package com.ralbenix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.R;

public class BillListAdapter extends BaseAdapter {
    final BillListActivity activity;
    private LayoutInflater inflater;

    public BillListAdapter(BillListActivity activity, Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows until bills are set.
        return activity.bills != null ? activity.bills.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row handed back for reuse keeps its views; only a missing row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_bill_list_item, null);
        }
        TextView text = (TextView)convertView.findViewById(R.id.id_text);
        text.setText(activity.bills.get(position).name);
        return convertView;
    }
}

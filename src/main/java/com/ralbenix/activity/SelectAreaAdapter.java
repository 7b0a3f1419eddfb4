/*
 * Adapter over the area picker's results. It reads activity.areas afresh on every call and
 * inflates rows with the activity's own inflater.
 */
package com.ralbenix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.data.ErrorInfo;

/**
 * Each row shows the name of one ErrorInfo entry in areas. A null list shows no rows.
 */
class SelectAreaAdapter extends BaseAdapter {
    final SelectAreaActivity activity;

    public SelectAreaAdapter(SelectAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.areas == null ? 0 : activity.areas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every row; getView and the click listener index activity.areas
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErrorInfo info = activity.areas.get(position);
        // A reused row keeps its views, so only a missing row is inflated.
        if (convertView == null) {
            convertView = activity.inflater.inflate(
                    R.layout.selectarea_list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_view);
        textView.setText(info.name);
        return convertView;
    }
}

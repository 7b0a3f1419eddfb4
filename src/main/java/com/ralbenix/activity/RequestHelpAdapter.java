/*
 * Shows the activity's help requests in a list. Each row has a picture, a title and a time taken
 * from the matching entry of activity.items, which is read on every call.
 */
package com.ralbenix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.R;

public class RequestHelpAdapter extends BaseAdapter {
    final RequestHelpActivity activity;
    private LayoutInflater inflater;

    public RequestHelpAdapter(RequestHelpActivity activity, Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // No list means no rows.
        return activity.items != null ? activity.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null.
        return activity.items != null && position < activity.items.size() ? activity.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only fresh rows are inflated; reused rows are refilled below.
            convertView = inflater.inflate(R.layout.reqhelp_list_item, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.id_help_icon);
        // The picture comes from the item's pic value, and help_default_icon is shown as the
        // placeholder.
        activity.imageLoader.loadImage(activity.items.get(position).pic,
                R.drawable.help_default_icon, iconView);

       
        TextView textView = (TextView) convertView.findViewById(R.id.id_help_text);
        textView.setText(activity.items.get(position).title);
        TextView dateView = (TextView) convertView.findViewById(R.id.id_help_date);
        dateView.setText(activity.items.get(position).atime);
        return convertView;
    }
}

/*
 * Binds the activity's promotion items to list rows that show a title, a time and an icon image.
 * Item data is read straight from the activity's items list, which may be null.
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

public class PromotionAdapter extends BaseAdapter {
    final PromotionActivity activity;
    private LayoutInflater inflater;

    public PromotionAdapter(PromotionActivity activity, Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return activity.items != null ? activity.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position; getView reads activity.items itself instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; a reused row gets its text and image replaced below.
            convertView = inflater.inflate(R.layout.layout_coupons_item, null);
        }
        TextView name = (TextView)convertView.findViewById(R.id.id_name);
        TextView time = (TextView)convertView.findViewById(R.id.id_time);
        ImageView icon = (ImageView)convertView.findViewById(R.id.id_icon);
        // The fields map to views as follows: title fills the name, atime fills the time text, and
        // icon is the image URL, with no placeholder image.
        name.setText(activity.items.get(position).title);
        time.setText(activity.items.get(position).atime);
        activity.imageLoader.loadImage(activity.items.get(position).icon,null, icon);
        return convertView;
    }

}

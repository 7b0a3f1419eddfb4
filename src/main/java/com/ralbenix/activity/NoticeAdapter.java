/*
 * Binds the activity's notice list to list rows, each showing the notice's picture, title and
 * time. The list is read from the activity on every call.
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

public class NoticeAdapter extends BaseAdapter {
    final NoticeActivity activity;
    private LayoutInflater inflater;

    public NoticeAdapter(NoticeActivity activity, Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return activity.noticeList != null ? activity.noticeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return activity.noticeList != null && position < activity.noticeList.size() ? activity.noticeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated; a reused row keeps its views and gets new content
            // below.
            convertView = inflater.inflate(R.layout.notice_list_item, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.id_notice_icon);
        // The picture is loaded from the notice's pic value, with notice_icon as the placeholder
        // image.
        activity.imageLoader.loadImage(activity.noticeList.get(position).pic,
                R.drawable.notice_icon, iconView);

       
        TextView textView = (TextView) convertView.findViewById(R.id.id_notice_text);
        textView.setText(activity.noticeList.get(position).title);
        TextView dateView = (TextView) convertView.findViewById(R.id.id_notice_date);
        dateView.setText(activity.noticeList.get(position).atime);
        return convertView;
    }
}

/*
 * Lists the replies of the activity's loaded post detail. Each row reads as the replier's name,
 * then "回复: ", then the reply content.
 */
package com.ralbenix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.data.ReplyInfo;

class PublishDetailAdapter extends BaseAdapter {
    final PublishDetailActivity activity;

    public PublishDetailAdapter(PublishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Either the detail or its replies being null gives zero rows.
        return activity.detail != null && activity.detail.replies != null ?
                activity.detail.replies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The element is cast to ReplyInfo, so the replies list must hold ReplyInfo objects.
        ReplyInfo info = (ReplyInfo) activity.detail.replies.get(position);
        if (convertView == null) {
            // Rows use the activity's own inflater and are inflated only when no view is reused.
            convertView = activity.inflater.inflate(R.layout.publish_rep_item, null);
        }
        String text = info.name + "回复: " + info.content;
        TextView repText = (TextView) convertView.findViewById(R.id.id_rep_text);
        repText.setText(text);
        return convertView;
    }
}

/*
 * Renders the news activity's newsList as rows of icon, title and atime, and unlike the other
 * adapters it also returns the NewsItem from getItem. Icons go through the activity's image loader
 * with news_default_icon as the second argument. The list is read from the activity on every call,
 * so pages appended to newsList appear after the adapter refreshes.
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
import com.ralbenix.data.NewsItem;

public class NewsAdapter extends BaseAdapter {
	final NewsActivity activity;
    private LayoutInflater inflater;
	public NewsAdapter(NewsActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.newsList != null ? activity.newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Both a null list and an out-of-range position give null; for example, position 10 on a
		// 10-item list is out of range.
		return activity.newsList != null && position < activity.newsList.size() ? activity.newsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_list_item, null);
		}
		// Unlike getItem, this line has no guard and relies on position being below getCount.
		NewsItem news = activity.newsList.get(position);
		ImageView imgIcon = (ImageView) convertView
				.findViewById(R.id.id_notice_icon);
		activity.imageLoader.loadImage(news.pic,
				R.drawable.news_default_icon, imgIcon);

		TextView title = (TextView) convertView.findViewById(R.id.id_notice_text);
		title.setText(news.title);

		TextView date = (TextView) convertView.findViewById(R.id.id_notice_date);
		date.setText(news.atime);

		return convertView;
	}
}

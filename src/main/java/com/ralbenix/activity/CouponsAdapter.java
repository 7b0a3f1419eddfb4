/*
 * Builds the coupon list rows from the coupons activity's items, showing each coupon's name, its
 * atime text and its icon. Items are read from the activity at bind time, so a refresh shows
 * whatever the activity last loaded.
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

public class CouponsAdapter extends BaseAdapter {
	final CouponsActivity activity;
private LayoutInflater inflater;
	
	public CouponsAdapter(CouponsActivity activity, Context context)
	{
		super();
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The list has no rows until items is set.
		return activity.items != null ? activity.items.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_coupons_item, null);
		}
		TextView name = (TextView)convertView.findViewById(R.id.id_name);
		TextView time = (TextView)convertView.findViewById(R.id.id_time);
		ImageView icon = (ImageView)convertView.findViewById(R.id.id_icon);
		
		name.setText(activity.items.get(position).name);
		time.setText(activity.items.get(position).atime);
		// The icon load passes null as the second argument, where NewsAdapter passes a default
		// drawable.
		activity.imageLoader.loadImage(activity.items.get(position).icon, null, icon);
		return convertView;
	}

	
}

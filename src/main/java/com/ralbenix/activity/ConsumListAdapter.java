/*
 * Shows the merchants in the list activity's items as rows with an icon, name, address and phone,
 * reading the BannerInfo entries from the activity on every bind. The address and phone get fixed
 * text labels in front. The icon url is handed to the activity's image loader, which fills the
 * ImageView.
 */
package com.ralbenix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.data.BannerInfo;

class ConsumListAdapter extends BaseAdapter
{
	final ConsumListActivity activity;
	
	public ConsumListAdapter(ConsumListActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public int getCount() 
	{
		// A null items list shows as an empty list.
		return (activity.items == null ? 0 : activity.items.size());
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BannerInfo banner = activity.items.get(position);
		
		if (convertView == null)
			convertView = activity.inflater.inflate(R.layout.consum_list_item, null);
		
		ImageView img = (ImageView)convertView.findViewById(R.id.id_icon);
		activity.imageLoader.loadImage(banner.icon, null, img);
		
		TextView title = (TextView)convertView.findViewById(R.id.id_title);
		title.setText(banner.name);
		
		TextView adr = (TextView)convertView.findViewById(R.id.id_adr);
		adr.setText("地址：" + banner.address);
		
		TextView tel = (TextView)convertView.findViewById(R.id.id_tel);
		tel.setText("电话：" + banner.tel);
		
		return convertView;
	}

}

/*
 * Fills a list view with the goods in the details activity's consumData, one row per ShareInfo
 * showing its cover image, name, price and discount text. The adapter keeps no list of its own and
 * reads the activity's fields on every call, so replacing consumData shows up once the list
 * refreshes.
 */
package com.ralbenix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.data.ShareInfo;

class BusinessListAdapter extends BaseAdapter
{
	final ConsumDetailsActivity activity;
	
	public BusinessListAdapter(ConsumDetailsActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public int getCount() 
	{
		// The count is zero while either consumData or its goods list is still null, so the list
		// can be attached before any data arrives.
		return (activity.consumData != null && activity.consumData.goods != null ? activity.consumData.goods.size() : 0);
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
		// Each goods entry is cast to ShareInfo; getView is only asked for positions below
		// getCount, which is zero while the data is missing.
		ShareInfo business = (ShareInfo) activity.consumData.goods.get(position);
		
		if (convertView == null)
			convertView = activity.inflater.inflate(R.layout.include_business_item, null);
		
		ImageView cover = (ImageView)convertView.findViewById(R.id.id_cover);
		activity.imageLoader.loadImage(business.pic, null, cover);
		// The recycled cover is tagged with the picture url it now shows.
		cover.setTag(business.pic);
		
		TextView title = (TextView)convertView.findViewById(R.id.id_name);
		title.setText(business.name);
		
		TextView price = (TextView)convertView.findViewById(R.id.id_price);
		price.setText(business.price);
		
		TextView oldPrice = (TextView)convertView.findViewById(R.id.id_oldprice);
		oldPrice.setText(business.discount);
		
		// A new click listener is attached on every bind, replacing any listener left on a
		// recycled row.
		cover.setOnClickListener(new BusinessCoverClickListener(this));
		return convertView;
	}

}

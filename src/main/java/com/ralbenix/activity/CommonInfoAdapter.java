/*
 * Lists the info activity's items, one row each with a 1-based sequence number, name, phone,
 * optional address, introduction and thumbnail. The call button and the photo carry the entry's
 * tel and pic as view tags, and their clicks go to the activity, which receives the clicked view
 * with its tag. Rows are recycled, so each bind sets the text and visibility of every optional
 * field again.
 */
package com.ralbenix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.R;

public class CommonInfoAdapter extends BaseAdapter {
	final CommonInfoActivity activity;
private LayoutInflater inflater;
	
	public CommonInfoAdapter(CommonInfoActivity activity, Context context)
	{
		super();
		this.activity = activity;
		// The inflater is looked up once from the given context and reused for every row.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.layout_common_info_item, null);
		}
		TextView title = (TextView)convertView.findViewById(R.id.id_name);
		TextView phone_number = (TextView)convertView.findViewById(R.id.id_phone_number);
		title.setText(activity.items.get(position).name);
		phone_number.setText("电话：" + activity.items.get(position).tel);
		Button phone = (Button)convertView.findViewById(R.id.id_phone_call);
		phone.setTag(activity.items.get(position).tel);
		phone.setOnClickListener(activity);
		
		TextView xuhao = (TextView)convertView.findViewById(R.id.id_xuhao);
		// The number shown is the position plus one, so position 0 reads "1" and position 4 reads
		// "5".
		xuhao.setText("" + (position + 1));
		
		TextView addr = (TextView)convertView.findViewById(R.id.id_addr);
		// The address line appears only for a non-null, non-empty addr; otherwise it is set to
		// GONE, so a recycled row drops the previous entry's address and takes no space.
		if (activity.items.get(position).addr != null && activity.items.get(position).addr.length() > 0) {
			addr.setText("地址：" + activity.items.get(position).addr);
			addr.setVisibility(View.VISIBLE);
		} else {
			addr.setVisibility(View.GONE);
		}
		TextView instruction = (TextView)convertView.findViewById(R.id.id_instruction);
		if (activity.items.get(position).content != null && activity.items.get(position).content.length() > 0) {
			instruction.setText("介绍：" + activity.items.get(position).content);
			instruction.setVisibility(View.VISIBLE);
		} else {
			instruction.setVisibility(View.GONE);
		}
		ImageView photo = (ImageView)convertView.findViewById(R.id.id_pic);
		photo.setTag(activity.items.get(position).pic);
		photo.setOnClickListener(activity);
		// The old image is cleared first, so a recycled row does not keep another entry's picture
		// while mpic loads or when the photo is hidden.
		photo.setImageDrawable(null);
		// The thumbnail loads from mpic while the tag set above holds pic, so a tap passes on the
		// other picture field.
		if (activity.items.get(position).mpic != null && activity.items.get(position).mpic.length() > 0) {
			
			activity.imageLoader.loadImage(activity.items.get(position).mpic, null, photo);
			photo.setVisibility(View.VISIBLE);
		} else {
			photo.setVisibility(View.GONE);
		}
		return convertView;
	}

	
}

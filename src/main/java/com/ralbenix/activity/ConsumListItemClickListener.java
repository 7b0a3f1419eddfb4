/*
 * Opens the details screen for a tapped merchant, passing the id and name of the BannerInfo at the
 * tapped index. The index is used as given, so it must line up with the adapter's positions.
 */
package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralbenix.data.BannerInfo;

class ConsumListItemClickListener implements AdapterView.OnItemClickListener 
{
	final ConsumListActivity activity;
	
	ConsumListItemClickListener(ConsumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id)
	{
		BannerInfo banner = activity.items.get(index);

		ConsumDetailsActivity.start(activity, banner.id, banner.name);
	}

}

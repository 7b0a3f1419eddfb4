/*
 * Opens the details activity's icon in the photo screen when tapped, and does nothing when
 * consumData.icon is null or empty.
 */
package com.ralbenix.activity;

import android.view.View;

class ConsumPhotoClickListener implements View.OnClickListener
{
	final ConsumDetailsActivity activity;
	
	ConsumPhotoClickListener(ConsumDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) 
	{
		if (activity.consumData.icon != null && activity.consumData.icon.length() > 0) {
			PhotoActivity.start(activity, activity.consumData.icon);
		}
	}
}

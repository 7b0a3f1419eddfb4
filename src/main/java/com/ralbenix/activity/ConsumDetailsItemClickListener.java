/*
 * Receives item taps on the details activity's list; onItemClick keeps the activity reference but
 * takes no action.
 */
package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

class ConsumDetailsItemClickListener implements AdapterView.OnItemClickListener 
{
	final ConsumDetailsActivity activity;
	
	ConsumDetailsItemClickListener(ConsumDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id)
	{
	}

}

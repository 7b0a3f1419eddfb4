/*
 * Click listener shared by the adapter's cover views; it needs the adapter only for its activity,
 * which PhotoActivity.start is given.
 */
package com.ralbenix.activity;

import android.view.View;

/**
 * A goods cover carries its picture URL as its tag; a tap opens that picture.
 */
class BusinessCoverClickListener implements View.OnClickListener
{
	final BusinessListAdapter adapter;
	
	BusinessCoverClickListener(BusinessListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) 
	{
		String url = (String) view.getTag();
		// A view with no tag or an empty one ignores the tap.
		if (url != null && url.length() > 0) {
			PhotoActivity.start(adapter.activity, url);
		}
	}
}

/*
 * When a dialog is dismissed, cancels the members auth activity's outstanding api request if
 * requestId holds one, and nulls the id so later dismissals skip it.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class MembersAuthDismissListener implements DialogInterface.OnDismissListener 
{
	final MembersAuthActivity activity;
	
	MembersAuthDismissListener(MembersAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		if (activity.requestId != null)
		{
			activity.app.getApiClient().cancelRequest(activity.requestId.intValue(), true);
			activity.requestId = null;
		}
	}

}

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
		if (activity.pendingRequestId != null)
		{
			activity.app.getApiClient().cancelRequest(activity.pendingRequestId.intValue(), true);
			activity.pendingRequestId = null;
		}
	}

}

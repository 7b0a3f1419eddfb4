package com.ralbenix.activity;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener
{
	final LoginActivity activity;
	
	LoginDismissListener(LoginActivity activity)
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

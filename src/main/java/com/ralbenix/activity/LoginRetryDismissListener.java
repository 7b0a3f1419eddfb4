/*
 * On dismissal of its dialog, cancels any in-flight request recorded in the login activity's
 * requestId through the app's api client and resets the id to null.
 */
package com.ralbenix.activity;

import android.content.DialogInterface;

class LoginRetryDismissListener implements DialogInterface.OnDismissListener
{
	final LoginActivity activity;
	
	LoginRetryDismissListener(LoginActivity activity)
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

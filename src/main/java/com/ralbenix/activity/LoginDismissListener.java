/*
 * When a login dialog is dismissed, cancels the pending api request whose id LoginActivity keeps,
 * then clears that id so a second dismissal does nothing.
 */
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
		if (activity.requestId != null)
		{
			activity.app.getApiClient().cancelRequest(activity.requestId.intValue(), true);
			activity.requestId = null;
		}
	}

}

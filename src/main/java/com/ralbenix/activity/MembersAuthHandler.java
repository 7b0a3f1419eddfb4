/*
 * Handles messages for the auth activity: a message whose what is 0 makes the activity show dialog
 * id 1, and other codes are ignored.
 */
package com.ralbenix.activity;

import android.os.Handler;
import android.os.Message;

class MembersAuthHandler extends Handler
{
	final MembersAuthActivity activity;
	
	MembersAuthHandler(MembersAuthActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			activity.showDialog(1);
			break;
		}
	}
}

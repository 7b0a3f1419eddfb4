package com.ralbenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.data.LoginNotifier;

/**
 * Reacts only to LoginNotifier.loginAction. It restarts the home screen and finishes the old one
 * so it rebuilds with the updated user info.
 */
public class RalbeNixActivity$LoginNotify extends BroadcastReceiver {
	final RalbeNixActivity activity;
	public RalbeNixActivity$LoginNotify(RalbeNixActivity act)
	{
		super();
		this.activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(LoginNotifier.loginAction))
		{
			TextView title = (TextView) activity.findViewById(R.id.title);
			title.setText(RalbeNixApp.getInstance().getUserInfo().villageName);
			RalbeNixActivity.start(activity);
			activity.finish();
		}
	}
}

package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.util.AppUtils;

class CouponsItemClickListener implements AdapterView.OnItemClickListener 
{
	final CouponsActivity activity;
	
	CouponsItemClickListener(CouponsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        		
		// query appended to the coupon url: user id, timestamp and an md5 token over them
		String tt = System.currentTimeMillis() + "";
		String uuuuu = "&u=" + RalbeNixApp.getInstance().getUserId() + "&t=" + tt + "&token=";
		String t = RalbeNixApp.getInstance().getUserId() + "YOUR_TOKEN_SALT" + tt + RalbeNixApp.getInstance().getUserInfo().password;
		String p = uuuuu + activity.md5(t);
		// list positions are shifted by one by the list header
		AppUtils.openUrl(activity, 
				activity.items.get(index - 1).pic + p.toLowerCase(), "领券惠民详情");
	}

}

/*
 * Opens a tapped coupon's url through AppUtils.openUrl with a fixed title, appending the user id,
 * a millisecond timestamp and an md5 token.
 */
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
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        		
		// query appended to the coupon url: user id, timestamp and an md5 token over them
		String timestamp = System.currentTimeMillis() + "";
		String queryPrefix = "&u=" + RalbeNixApp.getInstance().getUserId() + "&t=" + timestamp + "&token=";
		// The token input joins the user id, the salt, the timestamp and the stored password in
		// that order, with the same timestamp string that is sent as t.
		String tokenSource = RalbeNixApp.getInstance().getUserId() + "YOUR_TOKEN_SALT" + timestamp + RalbeNixApp.getInstance().getUserInfo().password;
		// The whole query is lower-cased when it is appended below, which also lower-cases the
		// user id and the hex token.
		String query = queryPrefix + activity.md5(tokenSource);
		// list positions are shifted by one by the list header
		AppUtils.openUrl(activity, 
				activity.items.get(index - 1).url + query.toLowerCase(), "领券惠民详情");
	}

}

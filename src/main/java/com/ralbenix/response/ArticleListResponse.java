package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.VoteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses coupons into VoteInfo items.
 */
public class ArticleListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<VoteInfo> couponList = null;
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			if (this.retCode != 0) {
				this.message = getStringOrEmpty(response, "msg");
			}
			
			if (response.has("datas")) {
				JSONObject data = response.getJSONObject("datas");
				// couponList stays null without "ndata" and is empty for an empty array.
				if (data.has("ndata")) {
					this.couponList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("ndata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							VoteInfo item = new VoteInfo();
							// "cid" is required; a missing one stops the loop, and the earlier
							// coupons are kept.
							item.id = tmp.getInt("cid");
							item.icon = getStringOrEmpty(tmp, "icon");
							item.name = getStringOrEmpty(tmp, "name");
							item.atime = getStringOrEmpty(tmp, "time");
							item.url = getStringOrEmpty(tmp, "url");
							
							this.couponList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

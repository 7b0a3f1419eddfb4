/*
 * Reads the reply header, then builds one NewsItem per "ndata" entry through its constructor and
 * collects them in feedList in array order. Errors are printed and end parsing early.
 */
package com.ralbenix.response;

import java.util.ArrayList;
import java.util.List;

import com.ralbenix.data.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public List<NewsItem> feedList = null;
	
	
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
				// feedList stays null without "ndata" and is empty for an empty array.
				if (data.has("ndata")) {
					this.feedList = new ArrayList();
					
					JSONArray feedArray = data.getJSONArray("ndata");
					int count = feedArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = feedArray.getJSONObject(i);
							// Arguments are evaluated left to right, so a missing "nid" throws
							// before any string is read, ending the loop with the earlier items
							// kept.
							NewsItem item = new NewsItem(
									tmp.getInt("nid"),
									getStringOrEmpty(tmp, "pic"),
									getStringOrEmpty(tmp, "title"),
									getStringOrEmpty(tmp, "atime"),
									getStringOrEmpty(tmp, "url"));
							this.feedList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
}

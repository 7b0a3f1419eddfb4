/*
 * Parses one news article into a NewsItem built from "datas", with the header read first. Errors
 * are printed and leave detail null if they happen before it is built.
 */
package com.ralbenix.response;

import com.ralbenix.data.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public NewsItem detail;
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			// msg is read for every ret, so message is "" rather than null when absent.
			this.message = getStringOrEmpty(response, "msg");
			if (response.has("datas")) {
				JSONObject data = response.getJSONObject("datas");									
				// The picture argument is null, and the article body fills the last slot, which
				// the feed parser fills with a URL.
				this.detail = new NewsItem(
						data.getInt("nid"),
						null,
						getStringOrEmpty(data, "title"),
						getStringOrEmpty(data, "atime"),
						getStringOrEmpty(data, "content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
}

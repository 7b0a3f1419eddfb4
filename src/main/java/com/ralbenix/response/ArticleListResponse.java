package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.VoteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses articles into VoteInfo items; options holds the "name" value.
 */
public class ArticleListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<VoteInfo> articleList = null;
	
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
				// articleList stays null without "ndata" and is empty for an empty array.
				if (data.has("ndata")) {
					this.articleList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("ndata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							VoteInfo item = new VoteInfo();
							// "cid" is required; a missing one stops the loop, and the earlier
							// articles are kept.
							item.id = tmp.getInt("cid");
							item.title = getStringOrEmpty(tmp, "icon");
							item.options = getStringOrEmpty(tmp, "name");
							item.atime = getStringOrEmpty(tmp, "time");
							item.pic = getStringOrEmpty(tmp, "url");
							
							this.articleList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

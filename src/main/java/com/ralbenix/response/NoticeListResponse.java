package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the categories around the village into StatusInfo items.
 */
public class NoticeListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<StatusInfo> categoryList = null;	
	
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
				// categoryList stays null without "ndata" and is empty for an empty array.
				if (data.has("ndata")) {
					this.categoryList = new ArrayList();
					
					JSONArray categoryArray = data.getJSONArray("ndata");
					int count = categoryArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = categoryArray.getJSONObject(i);
							StatusInfo item = new StatusInfo();
							// "nid" and "ntype" are required; a missing one stops the loop, and
							// the earlier categories are kept.
							item.id = tmp.getInt("nid");
							item.icon = getStringOrEmpty(tmp, "icon");
							item.name = getStringOrEmpty(tmp, "name");
							item.type = tmp.getInt("ntype");
							
							this.categoryList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

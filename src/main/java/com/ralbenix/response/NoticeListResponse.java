package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses notices into StatusInfo items; count holds the integer "ntype".
 */
public class NoticeListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<StatusInfo> noticeList = null;	
	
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
				// noticeList stays null without "ndata" and is empty for an empty array.
				if (data.has("ndata")) {
					this.noticeList = new ArrayList();
					
					JSONArray categoryArray = data.getJSONArray("ndata");
					int count = categoryArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = categoryArray.getJSONObject(i);
							StatusInfo item = new StatusInfo();
							// "nid" and "ntype" are required; a missing one stops the loop, and
							// the earlier notices are kept.
							item.id = tmp.getInt("nid");
							item.name = getStringOrEmpty(tmp, "icon");
							item.pic = getStringOrEmpty(tmp, "name");
							item.count = tmp.getInt("ntype");
							
							this.noticeList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.NoticeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the village activities. promotionList stays null when "datas" or "adata" is absent, and is empty for an
 * empty array.
 */
public class AdListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<NoticeInfo> promotionList = null;
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			// message is set only for a nonzero ret; on success it stays null.
			if (this.retCode != 0) {
				this.message = getStringOrEmpty(response, "msg");
			}
			
			if (response.has("datas")) {
				JSONObject data = response.getJSONObject("datas");
				if (data.has("adata")) {
					this.promotionList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("adata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							NoticeInfo item = new NoticeInfo();
							// A missing "aid" leaves id at the NoticeInfo default instead of
							// stopping the parse.
							if (tmp.has("aid")) {
								item.id = tmp.getInt("aid");
							}
							item.icon = getStringOrEmpty(tmp, "icon");
							item.title = getStringOrEmpty(tmp, "title");
							item.url = getStringOrEmpty(tmp, "aurl");
							item.atime = getStringOrEmpty(tmp, "time");
							
							this.promotionList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A failing item stops the loop, and the items already added stay in promotionList.
			e.printStackTrace();
		}
	}
}

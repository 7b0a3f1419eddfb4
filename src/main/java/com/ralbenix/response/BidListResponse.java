/*
 * Reads the reply header, then turns each "bdata" entry into a CategoryInfo and appends it to
 * billList in array order. A JSONException is printed rather than thrown, so callers see only the
 * fields set before it.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.CategoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses bills into CategoryInfo items that hold only id and name.
 */
public class BidListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<CategoryInfo> billList = null;
	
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
				// billList stays null without "bdata" and is empty for an empty array.
				if (data.has("bdata")) {
					this.billList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("bdata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							CategoryInfo item = new CategoryInfo();
							// "bid" is required: a missing or non-integer value throws, which ends
							// the loop, and the bills added before it stay in billList.
							item.id = tmp.getInt("bid");
							item.name = getStringOrEmpty(tmp, "title");
							
							this.billList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

/*
 * Reads the reply header, then turns each "pdata" entry into a TagInfo in cityList, keeping array
 * order. Parse errors are printed, and the cities read before the error stay in the list.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses cities into TagInfo items; firstLetter holds the "fletter" value.
 */
public class CityListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<TagInfo> cityList = null;
	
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
				// cityList stays null without "pdata" and is an empty list for an empty array.
				if (data.has("pdata")) {
					this.cityList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("pdata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							TagInfo item = new TagInfo();
							// "cid" is required, and a missing one ends the loop with the earlier
							// cities kept, while a missing "city" or "fletter" just becomes "".
							item.id = tmp.getInt("cid");
							item.name = getStringOrEmpty(tmp, "city");
							item.firstLetter = getStringOrEmpty(tmp, "fletter");
							
							this.cityList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

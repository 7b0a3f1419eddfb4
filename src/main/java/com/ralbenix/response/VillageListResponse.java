/*
 * Reads the reply header, then turns each "vdata" entry into an ErrorInfo in villageList, keeping
 * array order. A JSONException is printed, and the villages read before it stay in the list.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.ErrorInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses villages into ErrorInfo items: villageId comes from "village", name from "name" and address
 * from "addr".
 */
public class VillageListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<ErrorInfo> villageList = null;
	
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
				// villageList stays null without "vdata" and is empty for an empty array.
				if (data.has("vdata")) {
					this.villageList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("vdata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							ErrorInfo item = new ErrorInfo();
							// "village" is required, and a missing one ends the loop with the
							// earlier villages kept, while "name" and "addr" default to "".
							item.villageId = tmp.getInt("village");
							item.name = getStringOrEmpty(tmp, "name");
							item.address = getStringOrEmpty(tmp, "addr");
							
							this.villageList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

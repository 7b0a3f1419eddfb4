/*
 * Reads the reply header, then turns each "ndata" entry into an OrderInfo in itemList. Only type-2
 * entries take a URL from the entry. A JSONException is printed and ends parsing, keeping the
 * items already added.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.OrderInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the convenience services into OrderInfo items.
 */
public class ItemListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<OrderInfo> itemList = null;
	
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
				if (data.has("ndata")) {
					// itemList stays null without "ndata" and is empty for an empty array.
					this.itemList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("ndata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							OrderInfo item = new OrderInfo();
							// "sid" and "type" are required, and either one missing ends the loop,
							// keeping the earlier services.
							item.id = tmp.getInt("sid");
							item.icon = getStringOrEmpty(tmp, "icon");
							item.name = getStringOrEmpty(tmp, "name");
							item.type = tmp.getInt("type");
							// "source" is only read for type 2
							if (item.type == 2) {
								// For any other type, url keeps the OrderInfo default.
								item.url = getStringOrEmpty(tmp, "source");
							}
							
							this.itemList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

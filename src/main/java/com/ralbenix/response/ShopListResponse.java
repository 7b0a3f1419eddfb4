/*
 * Reads the reply header, then turns each "ndata" entry into a BannerInfo in shopList in array
 * order. A JSONException is printed, and the shops read before it are kept.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.BannerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArrayList<BannerInfo> shopList = null;
	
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
				// shopList stays null without "ndata" and is an empty list for an empty array.
				if (data.has("ndata")) {
					this.shopList = new ArrayList();
					
					JSONArray itemArray = data.getJSONArray("ndata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							BannerInfo item = new BannerInfo();
							// "nsid" is required, and a missing one ends the loop. The text fields
							// become "" when absent.
							item.id = tmp.getInt("nsid");
							item.icon = getStringOrEmpty(tmp, "icon");
							item.name = getStringOrEmpty(tmp, "name");
							item.address = getStringOrEmpty(tmp, "addr");
							item.tel = getStringOrEmpty(tmp, "tel");
							
							this.shopList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

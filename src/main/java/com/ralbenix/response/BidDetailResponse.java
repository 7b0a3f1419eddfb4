/*
 * Parses one bill's detail into a CategoryInfo. The header is read first: reqtype, ret, and msg
 * only when ret is nonzero. Then come the "datas" fields and an optional "ndata" array of LinkInfo
 * children. A JSONException is printed and ends parsing, and whatever was set before it stays.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.CategoryInfo;
import com.ralbenix.data.LinkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidDetailResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public CategoryInfo detail;
	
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
				// detail is created before the required "bid" is read, so a missing "bid" leaves a
				// non-null detail that holds only its defaults.
				this.detail = new CategoryInfo();
				
				this.detail.id = data.getInt("bid");
				this.detail.name = getStringOrEmpty(data, "title");
				this.detail.homeCode = getStringOrEmpty(data, "homecode");
				this.detail.sumDebts = getStringOrEmpty(data, "sumdebts");
				
				// children stays null without "ndata"; each child keeps "name" as title and "fee"
				// as fee.
				if (data.has("ndata")) {
					this.detail.children = new ArrayList();
					JSONArray itemArray = data.getJSONArray("ndata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							LinkInfo item = new LinkInfo();
							item.title = getStringOrEmpty(tmp, "name");
							item.fee = getStringOrEmpty(tmp, "fee");
							
							this.detail.children.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

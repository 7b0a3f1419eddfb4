/*
 * Parses one shop's detail into an ArticleInfo: the header, the shop fields from "datas", then an
 * optional "gdata" list of goods as ShareInfo items. A JSONException is printed and ends parsing,
 * and everything set before it stays in place.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.ArticleInfo;
import com.ralbenix.data.ShareInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;
	public ArticleInfo shopDetail;
	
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
				
				// shopDetail is created before the required "nsid" is read, so a missing "nsid"
				// leaves a non-null shopDetail with only its defaults.
				this.shopDetail = new ArticleInfo();
				this.shopDetail.id = data.getInt("nsid");
				this.shopDetail.icon = getStringOrEmpty(data, "icon");
				this.shopDetail.name = getStringOrEmpty(data, "name");
				this.shopDetail.tel = getStringOrEmpty(data, "tel");
				this.shopDetail.address = getStringOrEmpty(data, "addr");
				this.shopDetail.summary = getStringOrEmpty(data, "des");
				
				// goods stays null without "gdata"; each entry becomes a ShareInfo.
				if (data.has("gdata")) {
					this.shopDetail.goods = new ArrayList();
					JSONArray itemArray = data.getJSONArray("gdata");
					int count = itemArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = itemArray.getJSONObject(i);
							ShareInfo item = new ShareInfo();
							// "gid" is required: a missing one ends the goods loop and keeps the
							// goods already added, while the string fields default to "".
							item.id = tmp.getInt("gid");
							item.pic = getStringOrEmpty(tmp, "pic");
							item.name = getStringOrEmpty(tmp, "name");
							item.price = getStringOrEmpty(tmp, "price");
							item.discount = getStringOrEmpty(tmp, "discount");
							
							this.shopDetail.goods.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

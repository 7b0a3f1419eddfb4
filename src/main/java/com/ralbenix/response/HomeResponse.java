/*
 * Gathers the home screen reply into one ChannelInfo: a phone number plus notices, menus, adverts
 * and weather, each read only when its key is present. The sections are parsed in a fixed order
 * inside one try block. A JSONException in one section therefore also skips every section after
 * it, while the sections already read stay set.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import com.ralbenix.data.AddressInfo;
import com.ralbenix.data.ChannelInfo;
import com.ralbenix.data.KeyValuePair;
import com.ralbenix.data.NoticeItem;
import com.ralbenix.data.ServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponse extends BaseResponse {
	public int reqType;
	public int retCode;
	public String message;
	public ChannelInfo homeData;
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			if (this.retCode != 0) {
				this.message = getStringOrEmpty(response, "msg");
			}
			
			// homeData is created once the header has been read, even when ret is nonzero or
			// "datas" is missing. In that case it stays non-null, and none of its fields are
			// assigned here.
			this.homeData = new ChannelInfo();
			if (response.has("datas")) {				
				JSONObject data = response.getJSONObject("datas");				
				this.homeData.tel = getStringOrEmpty(data, "tel");

				if (data.has("ndata")) {
					this.homeData.notices = new ArrayList();
					
					JSONArray noticeArray = data.getJSONArray("ndata");
					int count = noticeArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							// The array element is fetched once for each field. Only "nid" is
							// required, and the two middle arguments are always passed as null.
							NoticeItem item = new NoticeItem(
									noticeArray.getJSONObject(i).getInt("nid"),
									getStringOrEmpty(noticeArray.getJSONObject(i), "title"), null, null,
									getStringOrEmpty(noticeArray.getJSONObject(i), "url"));
							this.homeData.notices.add(item);
						}
					}
				}
				
				if (data.has("mdata")) {
					this.homeData.menus = new ArrayList();
					
					JSONArray menuArray = data.getJSONArray("mdata");
					int count = menuArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = menuArray.getJSONObject(i);
							// "id", "isauth" and "reqtype" are required integers. A missing one
							// stops the menu loop and also skips the adverts and weather that
							// follow.
							ServiceItem item = new ServiceItem(
									tmp.getInt("id"),
									getStringOrEmpty(tmp, "icon"),
									getStringOrEmpty(tmp, "name"),
									tmp.getInt("isauth"),
									tmp.getInt("reqtype"));
							this.homeData.menus.add(item);
						}
					}
				}
				
				if (data.has("adata")) {
					this.homeData.adverts = new ArrayList();
					
					JSONArray adArray = data.getJSONArray("adata");
					int count = adArray.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							JSONObject tmp = adArray.getJSONObject(i);
							// The link URL is passed first and the advert image URL second, and
							// each becomes "" when absent.
							KeyValuePair item = new KeyValuePair(
									getStringOrEmpty(tmp, "linkurl"),
									getStringOrEmpty(tmp, "adurl"));
							this.homeData.adverts.add(item);
						}
					}
				}
				
				if (data.has("winfo")) {
					// The weather fields go into an AddressInfo: city, temperature, weather and
					// icon, in that order.
					this.homeData.weather = new AddressInfo();
					
					JSONObject tmp = data.getJSONObject("winfo");
					this.homeData.weather.city = getStringOrEmpty(tmp, "city");
					this.homeData.weather.temperature = getStringOrEmpty(tmp, "temperature");
					this.homeData.weather.weather = getStringOrEmpty(tmp, "weather");
					this.homeData.weather.icon = getStringOrEmpty(tmp, "pic");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}

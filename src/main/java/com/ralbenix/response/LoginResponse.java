/*
 * Parses a login reply. When ret is 1, only the required msg is read. Any other ret fills a
 * UserInfo from "datas" and its nested "vdata" object. A JSONException is printed and leaves
 * whatever was set so far.
 */
package com.ralbenix.response;

import com.ralbenix.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;     //nonnull if ret == 1
	public UserInfo userInfo = null;
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			// Only ret 1 counts as failure here. Other nonzero codes go to the data branch and
			// leave message null, and because getString is used, a missing msg throws.
			if (1 == retCode) {
				this.message = response.getString("msg");  // nonnull
			} else {
				if (response.has("datas")) {
					JSONObject data = response.getJSONObject("datas");
					
					// userInfo is assigned before its required fields are read, so a missing
					// "uid", "sex" or "vdata" leaves a partly filled, non-null object.
					this.userInfo = new UserInfo();
					this.userInfo.uid = data.getInt("uid");  //nonnull
					this.userInfo.username = getStringOrEmpty(data, "username");
					this.userInfo.nickname = getStringOrEmpty(data, "nickname");
		        	this.userInfo.icon = getStringOrEmpty(data, "icon");
		        	this.userInfo.authCode = getStringOrEmpty(data, "authcode");
		        	if (data.has("ischeck")) {
		        		this.userInfo.authStatus = data.getInt("ischeck");
		        	}
		        	if (data.has("authtype")) {
		        		this.userInfo.authType = data.getInt("authtype");
		        		// authType is raised to at least 1, so 0 or -3 becomes 1 while 2 stays 2.
		        		// Without "authtype" it keeps the UserInfo default.
		        		this.userInfo.authType = Math.max(userInfo.authType, 1);
		        	}
		        	this.userInfo.sex = data.getInt("sex");
		        	this.userInfo.homeCode = getStringOrEmpty(data, "homecode");
		            this.userInfo.address = getStringOrEmpty(data, "addr");
		            this.userInfo.province = getStringOrEmpty(data, "province");
		            this.userInfo.city = getStringOrEmpty(data, "city");
		            this.userInfo.signature = getStringOrEmpty(data, "signature");
		            this.userInfo.realName = getStringOrEmpty(data, "realname");
		            this.userInfo.mobile = getStringOrEmpty(data, "mobile");

					JSONObject vdata = data.getJSONObject("vdata");					
					this.userInfo.villageId = vdata.getInt("village");
					// The current village starts out equal to the home village taken from "vdata".
					this.userInfo.currentVillageId = this.userInfo.villageId;
					this.userInfo.villageName = getStringOrEmpty(vdata, "vname");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

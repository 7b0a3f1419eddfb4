/*
 * Parses a user profile reply. When ret is 1, only the required msg is read. Any other ret fills a
 * UserInfo from "datas", where the village fields are not read. A JSONException is printed and
 * keeps whatever was set before it.
 */
package com.ralbenix.response;

import com.ralbenix.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {
	public int reqType;
	public int retCode;
	public String message;
    public UserInfo userInfo = null;
    
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			// Only ret 1 counts as failure, and other nonzero codes fall through to the data
			// branch with message left null. A missing msg throws, because getString is used.
			if (1 == this.retCode) {
				this.message = response.getString("msg");  // nonnull
			} else {
				if (response.has("datas")) {
					JSONObject data = response.getJSONObject("datas");
					
					// userInfo is assigned before "uid" and "sex" are read, so a failure on either
					// one leaves a partly filled, non-null object.
					this.userInfo = new UserInfo();
					this.userInfo.uid = data.getInt("uid"); //nonnull
					this.userInfo.username = getStringOrEmpty(data, "username");
					this.userInfo.nickname = getStringOrEmpty(data, "nickname");
					this.userInfo.realName = getStringOrEmpty(data, "realname");
					this.userInfo.mobile = getStringOrEmpty(data, "mobile");
		        	this.userInfo.icon = getStringOrEmpty(data, "icon");
		            this.userInfo.address = getStringOrEmpty(data, "addr");
		            this.userInfo.homeCode = getStringOrEmpty(data, "homecode");
		            this.userInfo.province = getStringOrEmpty(data, "province");
		            this.userInfo.sex = data.getInt("sex");  //nonnull
		            this.userInfo.city = getStringOrEmpty(data, "city");
		            this.userInfo.signature = getStringOrEmpty(data, "signature");
		            this.userInfo.authCode = getStringOrEmpty(data, "authcode");
		            
		            if (data.has("ischeck")) {
						this.userInfo.authStatus = data.getInt("ischeck");
					}
		    		if (data.has("authtype")) {
		    			this.userInfo.authType = data.getInt("authtype");
		    			// Values below 1 become 1, for example 0 gives 1, while 3 stays 3. Without
		    			// "authtype" the UserInfo default is kept.
		    			this.userInfo.authType = Math.max(userInfo.authType, 1);
		    		}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
}

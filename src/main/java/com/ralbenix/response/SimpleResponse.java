/*
 * Reads only the reply header: reqtype, ret, and msg when ret is nonzero. message stays null for
 * ret 0, and errors are printed.
 */
package com.ralbenix.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse extends BaseResponse
{
	public int reqType;
	public int retCode;
	public String message;  //optional
	
	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			if (this.retCode != 0) {
				this.message = getStringOrEmpty(response, "msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

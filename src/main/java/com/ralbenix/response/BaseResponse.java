/*
 * Base for the response parsers: each subclass fills its own public fields in parse, and the
 * shared getStringOrEmpty keeps string fields at "" instead of null.
 */
package com.ralbenix.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
	public abstract void parse(JSONObject response);
	
	// Returns "" for a missing, empty or literal "null" value.
	protected static String getStringOrEmpty(JSONObject jobj, String k) throws JSONException {
		if(!jobj.has(k)) {
			return "";
		}
		else {
			String ret = jobj.getString(k);
			if (TextUtils.isEmpty(ret)) {
				return "";
			} else if(ret.trim().toLowerCase().equals("null")) {
				return "";
			} else {
				return ret;
			}
		}
	}
}

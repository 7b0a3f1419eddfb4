/*
 * Parses a version check reply into an AlbumInfo. A nonzero ret reads only msg, and ret 0 reads
 * the version fields from "datas".
 */
package com.ralbenix.response;

import com.ralbenix.data.AlbumInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponse extends BaseResponse
{
	public int reqType;
    public int retCode;
    public String message;
    public AlbumInfo versionInfo = null;

	@Override
	public void parse(JSONObject response) {
		try {
			this.reqType = response.getInt("reqtype");
			this.retCode = response.getInt("ret");
			if (this.retCode != 0) {
				this.message = getStringOrEmpty(response, "msg");
			} else {
				// versionInfo is created before "datas" is fetched, so a missing "datas" throws
				// and leaves a non-null versionInfo holding only its defaults.
				versionInfo = new AlbumInfo();
				
				JSONObject data = response.getJSONObject("datas");
				this.versionInfo.versionName = getStringOrEmpty(data, "ver");
				if (data.has("vercode")) {
					// A present but non-integer "vercode" throws here, which also skips "url" and
					// "content".
					this.versionInfo.versionCode = data.getInt("vercode");
				} else {
					this.versionInfo.versionCode = 0;
				}
				this.versionInfo.url = getStringOrEmpty(data, "url");
				this.versionInfo.content = getStringOrEmpty(data, "content");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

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
				// Created before "datas" is read, so a missing "datas" leaves versionInfo non-null
				// with default fields.
				versionInfo = new AlbumInfo();
				
				JSONObject data = response.getJSONObject("datas");
				this.versionInfo.id = getStringOrEmpty(data, "ver");
				if (data.has("vercode")) {
					this.versionInfo.count = data.getInt("vercode");
				} else {
					// A missing "vercode" counts as 0.
					this.versionInfo.count = 0;
				}
				this.versionInfo.name = getStringOrEmpty(data, "url");
				this.versionInfo.pic = getStringOrEmpty(data, "content");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Reads the request type, the result code and, only when the code is nonzero, the "msg" text; a
 * JSON error keeps any fields already set.
 */
package com.ralbenix.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionResponse extends BaseResponse {
    public int requestType;
    public int resultCode;
    public String resultDes;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            if (resultCode != 0) {
                resultDes = getStringOrEmpty(json, "msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

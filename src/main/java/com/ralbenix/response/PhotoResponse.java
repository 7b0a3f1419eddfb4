/*
 * Parses an upload reply: when ret is 0 and "datas" exists, it builds a PhotoNode from host, pic
 * and the "middlepic" key, with extra left null. Otherwise photo stays null.
 */
package com.ralbenix.response;

import com.ralbenix.data.PhotoNode;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoResponse extends BaseResponse {
    /**
     * Shared across instances; each photo built takes the current value and then raises it, so the
     * first photo gets 10053 and the next gets 10054.
     */
    public static int nextId = 10053;

    public int resultCode;
    public PhotoNode photo;

    @Override
    public void parse(JSONObject json) {
        try {
            resultCode = json.getInt("ret");
            if (0 == resultCode) {
                if (json.has("datas")) {
                    JSONObject dataJson = json.getJSONObject("datas");

                    photo = new PhotoNode(nextId++,
                            getStringOrEmpty(dataJson, "host"),
                            getStringOrEmpty(dataJson, "pic"),
                            getStringOrEmpty(dataJson, "middlepic"),
                            null
                    );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

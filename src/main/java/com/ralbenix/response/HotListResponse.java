/*
 * Turns a server reply into a request type, a result code, an optional message and HelpItem
 * entries built from each "hdata" object's sid, title, pic and atime. Every step runs in one try
 * block, so a JSON error keeps whatever was set before it.
 */
package com.ralbenix.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralbenix.data.HelpItem;

/**
 * Parses the repair requests or complaints from "hdata"; posts stays null when "datas" or "hdata" is absent.
 */
public class HotListResponse extends BaseResponse {
    public int requestType;
    public int resultCode;
    public String resultDes;
    /**
     * An empty list, not null, when "hdata" is present but holds no entries.
     */
    public List<HelpItem> posts = null;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            // resultDes stays null when ret is 0.
            if (resultCode != 0) {
                resultDes = getStringOrEmpty(json, "msg");
            }

            if (json.has("datas")) {
                JSONObject dataJson = json.getJSONObject("datas");
                if (dataJson.has("hdata")) {
                    // Created before the array is read, so a "hdata" value that is not an array
                    // leaves an empty list.
                    posts = new ArrayList();
                    JSONArray itemsArray = dataJson.getJSONArray("hdata");
                    int count = itemsArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            JSONObject item = itemsArray.getJSONObject(index);
                            // A missing "sid" throws and ends the loop; items already added stay,
                            // so a failure at index 2 keeps two items.
                            HelpItem hotItem = new HelpItem(item.getInt("sid"),
                                    getStringOrEmpty(item, "title"),
                                    getStringOrEmpty(item, "pic"),
                                    getStringOrEmpty(item, "atime")
                            );
                            posts.add(hotItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

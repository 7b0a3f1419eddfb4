/*
 * Turns a server reply into a request type, a result code, an optional message and NoticeItem
 * entries built from each "tdata" object's tid, title, pic, atime and url. Every step runs in one
 * try block, so a JSON error keeps whatever was set before it.
 */
package com.ralbenix.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralbenix.data.NoticeItem;

/**
 * Parses the notice list; notices stays null unless "datas" holds a "tdata" array.
 */
public class ThreadListResponse extends BaseResponse {

    public int requestType;
    public int resultCode;
    public String resultDes;
    public List<NoticeItem> notices = null;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            // resultDes stays null when ret is 0.
            if (resultCode != 0) {
                resultDes = getStringOrEmpty(json, "msg");
            }

            // A missing "datas" or "tdata" leaves notices null, while an empty "tdata" array gives
            // an empty list.
            if (json.has("datas")) {
                JSONObject dataJson = json.getJSONObject("datas");
                if (dataJson.has("tdata")) {
                    // Created before the array is read, so a "tdata" value that is not an array
                    // still leaves an empty list.
                    notices = new ArrayList();
                    JSONArray itemsArray = dataJson.getJSONArray("tdata");
                    int count = itemsArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            // A non-object element, or a missing "tid" below, throws and ends the
                            // loop; entries already added stay, so a bad third item leaves two
                            // notices.
                            JSONObject item = itemsArray.getJSONObject(index);
                            NoticeItem thread = new NoticeItem(item.getInt("tid"),
                                    getStringOrEmpty(item, "title"),
                                    getStringOrEmpty(item, "pic"),
                                    getStringOrEmpty(item, "atime"),
                                    getStringOrEmpty(item, "url"));
                            notices.add(thread);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

package com.ralbenix.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralbenix.data.NoticeItem;

public class ThreadDetailResponse extends BaseResponse {
    public int requestType;
    public int resultCode;
    public String resultDes;
    public NoticeItem notice;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            if (resultCode != 0) {
                resultDes = getStringOrEmpty(json, "msg");
            }

            if (json.has("datas")) {
                JSONObject dataJson = json.getJSONObject("datas");

                // notice is built only when "datas" exists, otherwise it stays null; the picture
                // slot is always null.
                notice = new NoticeItem(
                        dataJson.getInt("tid"),
                        getStringOrEmpty(dataJson, "title"),
                        null,
                        getStringOrEmpty(dataJson, "atime"),
                        getStringOrEmpty(dataJson, "content")  // 使用url字段存储content内容
                );
            }
        } catch (JSONException e) {
            // A missing "tid" leaves notice null.
            e.printStackTrace();
        }
    }
}

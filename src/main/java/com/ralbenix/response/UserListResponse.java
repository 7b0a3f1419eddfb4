/*
 * Turns a server reply into a request type, a result code, an optional message and one ContactInfo
 * per "tdata" entry. Each contact's name, tel, addr, pic, mpic and content are read through
 * getStringOrEmpty. Every step runs in one try block, so a JSON error keeps whatever was set
 * before it.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralbenix.data.ContactInfo;

/**
 * Parses contacts; contacts stays null unless "datas" contains "tdata".
 */
public class UserListResponse extends BaseResponse {

    public int requestType;
    public int resultCode;
    public String resultDes;
    /**
     * Declared as ArrayList rather than List; it is empty when "tdata" is an empty array.
     */
    public ArrayList<ContactInfo> contacts = null;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            if (resultCode != 0) {
                // resultDes stays null when ret is 0.
                resultDes = getStringOrEmpty(json, "msg");
            }

            if (json.has("datas")) {
                JSONObject dataJson = json.getJSONObject("datas");
                if (dataJson.has("tdata")) {
                    // Created before the array is read, so a "tdata" value that is not an array
                    // leaves an empty list.
                    contacts = new ArrayList();

                    JSONArray itemsArray = dataJson.getJSONArray("tdata");
                    int count = itemsArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            // A non-object element throws and ends the loop, keeping the contacts
                            // added before it; no int key is required for each entry here.
                            JSONObject item = itemsArray.getJSONObject(index);

                            ContactInfo user = new ContactInfo();
                            user.name = getStringOrEmpty(item, "name");
                            user.tel = getStringOrEmpty(item, "tel");
                            user.addr = getStringOrEmpty(item, "addr");
                            user.pic = getStringOrEmpty(item, "pic");
                            user.mpic = getStringOrEmpty(item, "mpic");
                            user.content = getStringOrEmpty(item, "content");

                            contacts.add(user);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

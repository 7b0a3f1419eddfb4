/*
 * Reads reqtype and ret, creates post, and then fills its id, content, title and atime from
 * "datas". Picture strings come from each "picdata" entry's "pic", and one ReplyInfo is built for
 * each "repdata" entry. Every step runs in one try block, so a JSON error leaves post holding only
 * what was set before it.
 */
package com.ralbenix.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralbenix.data.ProfileInfo;
import com.ralbenix.data.ReplyInfo;

/**
 * Parses one post with its pictures and replies into post.
 */
public class ThreadRepliesResponse extends BaseResponse {

    public int requestType;
    public int resultCode;
    public String resultDes;
    /**
     * Its pictures list holds String entries and its replies list holds ReplyInfo entries; each
     * stays null when its key is absent.
     */
    public ProfileInfo post;

    @Override
    public void parse(JSONObject json) {
        try {
            requestType = json.getInt("reqtype");
            resultCode = json.getInt("ret");
            if (resultCode != 0) {
                resultDes = getStringOrEmpty(json, "msg");
            }

            // Created before "datas" is checked, so post is non-null once reqtype and ret
            // parse, even when "datas" is absent.
            post = new ProfileInfo();

            if (json.has("datas")) {
                JSONObject dataJson = json.getJSONObject("datas");

                // A missing "sid" throws here, leaving content, title, atime, pictures and replies
                // unset.
                post.id = dataJson.getInt("sid");
                post.content = getStringOrEmpty(dataJson, "content");
                post.title = getStringOrEmpty(dataJson, "title");
                post.atime = getStringOrEmpty(dataJson, "atime");

                if (dataJson.has("picdata")) {
                    // Created before the array is read, so an empty "picdata" gives an empty list
                    // rather than null.
                    post.pictures = new ArrayList();
                    JSONArray picArray = dataJson.getJSONArray("picdata");
                    int count = picArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            JSONObject pic = picArray.getJSONObject(index);
                            // An entry without "pic" still adds whatever getStringOrEmpty returns
                            // for it; the entry is not skipped.
                            String url = getStringOrEmpty(pic, "pic");
                            post.pictures.add(url);
                        }
                    }
                }
                // Runs after the pictures, so an error inside "picdata" leaves replies null.
                if (dataJson.has("repdata")) {
                    post.replies = new ArrayList();
                    JSONArray replyArray = dataJson.getJSONArray("repdata");
                    int count = replyArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            ReplyInfo reply = new ReplyInfo();
                            JSONObject item = replyArray.getJSONObject(index);
                            // rid, uid and ruid are required ints; if any one is missing, parsing
                            // ends, unlike the string fields that go through getStringOrEmpty.
                            reply.id = item.getInt("rid");
                            reply.uid = item.getInt("uid");
                            reply.ruid = item.getInt("ruid");
                            reply.atime = getStringOrEmpty(item, "atime");
                            reply.name = getStringOrEmpty(item, "name");
                            reply.rname = getStringOrEmpty(item, "rname");
                            reply.content = getStringOrEmpty(item, "content");
                            post.replies.add(reply);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Partial data stays in post; a failure on the third reply keeps the first two.
            e.printStackTrace();
        }
    }

}

/*
 * Carries a string body, such as ApiClient's JSON request text, to a PostPacket2 URL. The
 * constructor picks the key: the given one if it is non-empty, else SIGN_KEY, which is null unless
 * ApiClient.debug is set. getEntity, called from createRequest, passes the body, context and key
 * to buildEntity when both context and key are non-null. Otherwise it wraps the text as a UTF-8
 * StringEntity.
 */
package com.ralbenix.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralbenix.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StringPostPacket extends PostPacket2 {
    private String content;
    private final Context context;
    private final String key;

    public StringPostPacket(String path, String content, Context context, String key) {
        super(path);
        this.content = content;
        this.context = context;
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects SIGN_KEY.
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
        } else {
            this.key = SIGN_KEY;
        }

    }

    @SuppressWarnings("unused")
    public static HttpEntity buildEntity(Context context, String content, String key) {
        byte[] buffer;
        try {
            buffer = new byte[content.getBytes("UTF-8").length + 64];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected HttpEntity getEntity() {

        HttpEntity entity;
        // Only the length is logged: the body may carry passwords
        DebugLog.log("StringPostPacket", "Post mContent source  " + (content == null ? 0 : content.length()));
        // With debug false and no key passed in, key is null, so the body goes out as plain UTF-8
        // text.
        if (context != null && key != null) {
            entity = buildEntity(context, content, key);
        } else {
            DebugLog.log("StringPostPacket", "Post mContent " + (content == null ? 0 : content.length()));
            try {
                entity = new StringEntity(content, "UTF-8");
            } catch (UnsupportedCharsetException e) {
                throw new RuntimeException(e);
            }
        }

        return entity;
    }
}

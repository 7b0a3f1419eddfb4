/*
 * Builds an HTTP POST for one server path. The constructor resolves the full URL once, from
 * SettingsManager's server address or else a default HTTPS host, and stores an optional body.
 * createRequest then makes the HttpPost and adds fixed charset and keep-alive headers plus any
 * extra headers queued in Packet.headers. Finally it attaches getEntity, which subclasses such as
 * StringPostPacket override to supply the body.
 */
package com.ralbenix.api;

import android.text.TextUtils;

import com.ralbenix.util.DebugLog;
import com.ralbenix.util.SettingsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class PostPacket2 extends Packet {

    private HttpEntity entity;
    private URL url;

    public PostPacket2(String path) {
        // With no entity, getEntity returns null unless a subclass overrides it.
        this(path, null);
    }

    public PostPacket2(String path, HttpEntity entity) {


        try {
            // The configured server, else port 443, with the given path appended. If the URL
            // cannot be built, url stays null and createRequest returns null.
            String server = SettingsManager.getInstance().getServerUrl();
            url = server != null ? new URL(server + path)
                    : new URL("https", "www.server.example", 443, path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.entity = entity;
    }

    @Override
    final HttpUriRequest createRequest() {

        HttpPost post = null;
        try {

            post = new HttpPost(this.url.toString());
            DebugLog.log("PostPacket", url.toString());

            post.setHeader("Accept-Charset", "GB2312,utf-8,UTF-8;q=0.7,*;q=0.7");
            post.setHeader("Connection", "keep-alive");
            // headers is only read when a caller has filled it; entries with an empty name are
            // skipped.
            if (headers != null && !headers.isEmpty()) {
                Set keys = headers.keySet();
                Iterator it = keys.iterator();

                while (it.hasNext()) {
                    String name = (String) it.next();
                    if (!TextUtils.isEmpty(name)) {
                        post.setHeader(name, (String) headers.get(name));
                    }
                }

                // Clearing after copying makes queued headers apply to one request only; a second
                // createRequest on the same packet sends just the two fixed headers.
                headers.clear();
            }

            // If anything up to here throws, the exception is printed and the post is returned as
            // far as it was built.
            post.setEntity(getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return post;
    }

    protected HttpEntity getEntity() {
        return entity;
    }

}

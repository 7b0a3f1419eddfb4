/*
 * Builds an HTTP POST to a path on the configured server. It carries the given entity, fixed
 * charset, keep-alive and gzip headers, and any headers queued on the packet.
 */
package com.ralbenix.api;

import android.text.TextUtils;

import com.ralbenix.util.DebugLog;
import com.ralbenix.util.SettingsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class PostPacket extends Packet {

	private URL url;	
	private HttpEntity entity; 

	public PostPacket(String path, HttpEntity entity) {
		try {
			String server = SettingsManager.getInstance().getServerUrl();
			// The path is appended to the server string with no separator added. With no server
			// set, a fixed host on port 80 is used.
			url = server != null ? new URL(server + path)
					: new URL("http", "server.example", 80, path);	//$NON-NLS-1$ //$NON-NLS-2$
		} catch (MalformedURLException e) {			
			// On a malformed URL, url stays null and createRequest later returns null.
			e.printStackTrace();
		}
		this.entity = entity;
	}	

	@Override
	HttpUriRequest createRequest() {
		HttpPost request = null;
		try {
			request = new HttpPost(url.toString());
			DebugLog.log("PostPacket", url.toString());	//$NON-NLS-1$
						
			request.setHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");	//$NON-NLS-1$ //$NON-NLS-2$
			request.setHeader("Connection", "keep-alive");  //$NON-NLS-1$//$NON-NLS-2$
			request.setHeader("Accept-Encoding", "gzip, deflate");	//$NON-NLS-1$ //$NON-NLS-2$
			
			// Queued headers are set after the defaults, so one with the same name replaces the
			// default. Empty keys are skipped, and the queue is cleared so its headers apply to
			// this request only.
			if(headers != null && !headers.isEmpty()) {
				for(String key : (Set<String>) headers.keySet()) {
					if(!TextUtils.isEmpty(key)) {
						request.setHeader(key, (String) headers.get(key));
					}
				}
				headers.clear();
			}
			request.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}

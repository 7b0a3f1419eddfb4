/*
 * Turns a fully buffered response body into a ResponseWrapper. The wrapper holds the JSONObject
 * and, when a response class is given, a BaseResponse filled from it. isActive returns true, so
 * ResponseReader always collects the whole body and calls parseBuffer, never parseBytes.
 * HttpEngine's success and failure calls pass on to the ResultListener with the request id.
 */
package com.ralbenix.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralbenix.response.BaseResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPacketCodec implements ResponseListener {
	
	/**
	 * Used when no key is given; it is null unless ApiClient.debug is set.
	 */
	protected static final String DEFAULT_KEY = ApiClient.debug? "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d" : null;//$NON-NLS-1$
	final ResultListener listener;	
	final Context context;
	final Class responseClass;
	final String key;
	
	public JsonPacketCodec(Context context, String key, ResultListener l, Class clazz) {
		this.context = context;		
		listener = l;
		// Null and empty keys both fall back to DEFAULT_KEY.
		if(!TextUtils.isEmpty(key)) {
			this.key = key;
		}
		else {
			this.key = DEFAULT_KEY;
		}
		responseClass = clazz;
	}
	
	public JsonPacketCodec(ResultListener l, Context context, Class clazz) {
		this(context, null, l, clazz);
	}
		
	@Override
	public boolean isActive() {		
		return true;
	}

	@Override
	public void onCancelled(int requestId) {
		
	}
	
	@Override
	public Object parseBuffer(ByteBuffer buffer, String charset, int transId) {
		
		try {
			byte[] buf = buffer.array();
			// ResponseReader flips the buffer before this call, so position is 0 and limit is the
			// byte count: after 500 bytes, l is 500.
			int l = buffer.position() == 0 ? buffer.limit() : buffer.position();			
			String jsonString = "";		//$NON-NLS-1$

			if(context != null && key != null) {
				// the decoded bytes are not used, so the text stays empty on this path
				Base64.decode(buf, 0, l, Base64.DEFAULT);
			}
			else {
				jsonString = new String(buf, 0, l, charset);
			}
						
			DebugLog.log("BaseInPacket", jsonString);	//$NON-NLS-1$
			
			JSONObject jsonObj = new JSONObject(jsonString);
			
			BaseResponse response = null;
			if(responseClass != null) {
				try {
					// The class needs a public no-argument constructor. If creation fails,
					// response stays null; if parse throws, the partly filled instance is kept.
					response = (BaseResponse)responseClass.newInstance();					
					response.parse(jsonObj);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			ResponseWrapper wrapper = new ResponseWrapper(888, 888, "", jsonObj, response); //$NON-NLS-1$
			return wrapper;
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		} catch (JSONException e) {			
			e.printStackTrace();
		}						
		return null;
	}
	
	@Override
	public Object parseBytes(byte[] b, int length, boolean isLast,	String charset, int transId) {		
		return null;
	}

	@Override
	public void onProgress(int progress, int transId) {
			
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, int taskId, int transId) {
		if(listener != null) {
			listener.onError(errorCode, errorMsg, transId);
		}		
	}

	@Override
	public void onSuccess(Object result, int taskId, int transId) {
		if(listener != null) {
			listener.onSuccess((ResponseWrapper)result, transId);
		}		
	}

}

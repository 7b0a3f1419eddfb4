/*
 * Runs one HTTP request on a background thread and reports the outcome to a ResponseListener.
 * HttpTaskPool creates each engine and starts it with one Packet. runRequest builds the request
 * and executes it on a shared, lazily built client, and ResponseReader writes the status into
 * responseCode. onPostExecute then chooses success or failure from the returned object and
 * responseCode, and removes the engine from the pool.
 */
package com.ralbenix.api;

import com.ralbenix.util.AsyncTask;
import com.ralbenix.util.DebugLog;
import com.ralbenix.util.NetEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpEngine extends AsyncTask {
	
	final ResponseListener listener;
	private String errorMessage = null;
	int requestId;
	int responseCode;
	
	/**
	 * Counts engines ever constructed. The constructor increments it and copies it into taskId, so
	 * the first engine gets 1 and the second gets 2.
	 */
	private static int instanceCount;

	protected int taskId;

	/**
	 * A null listener throws at once, so the callbacks below can use listener without a null
	 * check.
	 */
	protected HttpEngine(ResponseListener l, int requestId) {		
		if (l != null) {
			listener = l;
		} else {
			throw new RuntimeException("OutPacket and Inpacke must not null");//$NON-NLS-1$
		}		
		instanceCount++;
		taskId = instanceCount;
		
		this.requestId = requestId;
	}

	private static DefaultHttpClient sharedClient;

	/**
	 * Shuts the pool and drops the reference so the next getClient builds a new client. Failures
	 * during shutdown are ignored.
	 */
	static synchronized void shutdownClient() {
		try {
			if (sharedClient != null) {
				sharedClient.getConnectionManager().shutdown();
				sharedClient = null;
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Built once under the class lock. The 30000 ms limit covers waiting for a pooled connection,
	 * connecting and each read, and at most 5 connections are open at once. Redirects are off, so
	 * a 3xx reply reaches ResponseReader unchanged and ends in onFailure.
	 */
	private static synchronized DefaultHttpClient getClient() {
		if (sharedClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParams, 30000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					new ConnPerRouteBean(5));
			ConnManagerParams.setMaxTotalConnections(httpParams, 5); 

			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "utf-8"); //$NON-NLS-1$
			HttpClientParams.setRedirecting(httpParams, false);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory //$NON-NLS-1$
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory //$NON-NLS-1$
					.getSocketFactory(), 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			
			sharedClient = new DefaultHttpClient(cm, httpParams);
		}
		return sharedClient;		
	}
	
	public int getTaskId() {
		return taskId;
	}

	protected Object runRequest(Packet... params) {

		DebugLog.log("HttpEngine", "doInBackground start conntection ");//$NON-NLS-1$

		try {
			Packet packet = params[0];
			DefaultHttpClient client = getClient();
			HttpUriRequest request = packet.createRequest();
			
			int timeOut = packet.getTimeout();
			
			// Only a Packet timeout other than the client default of 30000 ms is set on the
			// request, and it overrides both the connect and read limits for this request alone.
			if(timeOut != 30000) {
				request.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
				request.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, timeOut);
			}
	
			// Returns whatever ResponseReader returns, which is null whenever the status is not
			// 200 or 206.
			return client.execute(request,
					new ResponseReader(this));

		} catch (ClientProtocolException e) {
			// ClientProtocolException and SocketTimeoutException both extend IOException, so they
			// are caught before it. This handler leaves responseCode unchanged.
			DebugLog.log("HttpEngine", e.toString());	//$NON-NLS-1$
		} catch (SocketTimeoutException e) {
			DebugLog.log("HttpEngine", e.toString());	//$NON-NLS-1$
			responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (IOException e) {
			DebugLog.log("HttpEngine", e.toString());	//$NON-NLS-1$
			responseCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (Exception e) {
			DebugLog.log("HttpEngine", e.toString());	//$NON-NLS-1$
			responseCode = -999;
		}

		// A lost network replaces any code set above with -1000.
		if (!NetEvent.isNetworkAvailable()) {
			// 断网失败的错误
			responseCode = -1000;
		}

		// Reached only after an exception. The non-null 0 makes onPostExecute report responseCode,
		// so a timeout gives onFailure with 408.
		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runRequest((Packet[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		DebugLog.log("HttpEngine", "responseCode " + responseCode);//$NON-NLS-1$ //$NON-NLS-2$
		
		if (!isCancelled()) {
			HttpTaskPool.removeTask(this);
			// Success needs both a non-null result and status 200 or 206. A null result always
			// reports -999, so a 204 with an empty body also arrives as -999.
			if (result != null
					&& (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
				listener.onSuccess(result, taskId, requestId);				
			} else {				
				listener.onFailure(result == null ? -999	: responseCode, errorMessage, taskId, requestId);
			}
		}		
	}

	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(listener != null) {
			listener.onProgress(values[0], requestId);
		}		
	}	
	
	 /**
	  * onPostExecute skips a cancelled engine, so the listener is told here and the engine is
	  * removed by id.
	  */
	 @Override
	 protected void onCancelled() {
		 super.onCancelled();
		 listener.onCancelled(requestId);
		 HttpTaskPool.removeTaskById(taskId);
	 }

	@Override
	protected void onProgressUpdate(Object... values) {
		onProgressUpdate((Integer[]) values);
	}
}

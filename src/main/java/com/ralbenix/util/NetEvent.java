/*
 * Reports connectivity through the application context's ConnectivityManager: false when there is
 * no active network or it is not connected.
 */
package com.ralbenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbenix.RalbeNixApp;

public class NetEvent {

	/**
	 * True while the active network is connected.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) RalbeNixApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

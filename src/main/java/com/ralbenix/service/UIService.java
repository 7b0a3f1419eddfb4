/*
 * Service with no work of its own: start puts any extras on an explicit intent and starts it, and
 * the service only asks the system to keep it running.
 */
package com.ralbenix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Started service that keeps the app's process alive; it is not bound.
 */
public class UIService extends Service {

	/**
	 * Starts the service; extras may be null.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, UIService.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after its process is killed, calling
		// this again with a null intent when no start is pending.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses every bind request.
		return null;
	}
}

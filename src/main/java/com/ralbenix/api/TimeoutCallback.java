/*
 * Handler callback that calls ApiClient.shutdownClient for every message it gets and marks the
 * message handled.
 */
package com.ralbenix.api;

import android.os.Handler;
import android.os.Message;

class TimeoutCallback implements Handler.Callback {

    final ApiClient apiClient;

    TimeoutCallback(ApiClient client) {
        apiClient = client;
    }

    @Override
    public boolean handleMessage(Message message) {
        apiClient.shutdownClient();
        // Returning true tells the Handler that the message was consumed.
        return true;
    }
}

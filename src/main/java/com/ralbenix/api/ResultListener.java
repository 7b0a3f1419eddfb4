/*
 * Receives either an error code and message or a ResponseWrapper, each tagged with the request id.
 */
package com.ralbenix.api;

import com.ralbenix.response.ResponseWrapper;

public interface ResultListener {
    void onError(int code, String message, int requestId);

    void onSuccess(ResponseWrapper response, int requestId);
}

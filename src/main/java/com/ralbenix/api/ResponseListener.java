package com.ralbenix.api;

import java.nio.ByteBuffer;

/**
 * 网络请求结果回调
 */
public interface ResponseListener {
    void onSuccess(Object data, int status, int requestId);

    /**
     * ApiClient calls this with errorCode -1000 and status -1 when there is no network.
     */
    void onFailure(int errorCode, String message, int status, int requestId);

    boolean isActive();

    Object parseBuffer(ByteBuffer buffer, String charset, int requestId);

    Object parseBytes(byte[] data, int length, boolean compressed, String charset, int requestId);

    void onProgress(int current, int total);

    void onCode(int code);
}

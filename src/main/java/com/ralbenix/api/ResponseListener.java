package com.ralbenix.api;

import java.nio.ByteBuffer;

/**
 * 网络请求结果回调
 */
public interface ResponseListener {
    void onSuccess(Object data, int taskId, int requestId);

    /**
     * ApiClient calls this with errorCode -1000 and taskId -1 when there is no network.
     */
    void onFailure(int errorCode, String message, int taskId, int requestId);

    boolean isActive();

    Object parseBuffer(ByteBuffer buffer, String charset, int requestId);

    Object parseBytes(byte[] data, int length, boolean isLast, String charset, int requestId);

    void onProgress(int progress, int requestId);

    void onCancelled(int requestId);
}

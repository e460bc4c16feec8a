/*
 * Exactly one method is called per request: onDataReady with the body of a 200 reply, or onNoData
 * with another status or -1.
 */
package com.youku.multiscreensdk.common.network;

/**
 * Result of an HttpRequestManager2 request.
 */
public interface HttpCallback {
    void onDataReady(String data);

    void onNoData(int errorCode);
}

/*
 * The callback receives the manager rather than the data, so success handlers pull the text or the
 * parsed object from it; onFailed gets only a readable reason.
 */
package com.baseproject.network;

/**
 * An asynchronous HTTP request; the answer comes back through {@link IHttpRequestCallBack} on the
 * main thread.
 */
public interface IHttpRequest<T> {

    void request(HttpIntent httpIntent, IHttpRequestCallBack<T> callBack);

    void setUseEtagCache(boolean useEtagCache);

    /** The answer of one request: the manager holding the body, or the reason it failed. */
    interface IHttpRequestCallBack<T> {
        void onSuccess(HttpRequestManager<T> httpRequestManager);

        void onFailed(String failReason);
    }
}

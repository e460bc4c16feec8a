/*
 * Immutable pair read by HttpRequestManager2: the URL is opened as given, and useCache goes to
 * HttpURLConnection.setUseCaches.
 */
package com.youku.multiscreensdk.common.network;

/**
 * A request to make: its URL and whether the answer may come from a cache.
 */
public class HttpIntent {

    private final String url;
    private final boolean useCache;

    public HttpIntent(String url, boolean useCache) {
        this.url = url;
        this.useCache = useCache;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseCache() {
        return useCache;
    }
}

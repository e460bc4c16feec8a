/*
 * Packs a request description into an Intent's extras so it travels as one object. The
 * constructors chain to the three-argument one, which defaults to GET without the cookie.
 */
package com.baseproject.network;

import android.content.Intent;

/**
 * One HTTP request for {@link HttpRequestManager}: the URL, the method ("GET" or "POST") and the
 * cookie flag, with the optional extras "connect_timeout" and "read_timeout" (ms) and "post_param"
 * (the form body, a=b&amp;c=d).
 */
public class HttpIntent extends Intent {
    /**
     * These are the extra keys that HttpRequestManager reads back; callers add the timeout and
     * POST keys themselves with putExtra.
     */
    public static final String URI = "uri";
    public static final String METHOD = "method";
    public static final String CONNECT_TIMEOUT = "connect_timeout";
    public static final String READ_TIMEOUT = "read_timeout";
    public static final String POST_PARAM = "post_param";
    public static final String IS_SET_COOKIE = "is_set_cookie";

    public HttpIntent(String url) {
        this(url, "GET", false);
    }

    public HttpIntent(String url, String method) {
        this(url, method, false);
    }

    public HttpIntent(String url, boolean isSetCookie) {
        this(url, "GET", isSetCookie);
    }

    public HttpIntent(String url, String method, boolean isSetCookie) {
        putExtra(URI, url);
        putExtra(METHOD, method);
        putExtra(IS_SET_COOKIE, isSetCookie);
    }
}

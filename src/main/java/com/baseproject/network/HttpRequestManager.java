/*
 * Turns an HttpIntent into a Volley request built by the inner TextRequest and queues it on
 * Profile's shared queue. On delivery it copies the body text and the parsed object into this
 * manager before calling onSuccess, so the callback reads them through getDataString and
 * getDataObject. Settings made on the manager (ETag cache, retries, cookie) apply to requests sent
 * after they are set. Only the last request is remembered, so cancel stops that one, and the data
 * fields hold whichever answer arrived last.
 */
package com.baseproject.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends one {@link HttpIntent} asynchronously through the shared Volley queue with the
 * User-Agent of {@link Profile#User_Agent} (and the cookie when the intent asks for it), retries
 * as set, keeps answers that carry an ETag to ask again with If-None-Match when the ETag cache is
 * on, parses the body with fastjson into the class given, and calls back on the main thread.
 */
public class HttpRequestManager<T> implements IHttpRequest<T> {
    private static final String TAG = "HttpRequestManager";
    /**
     * Used for either timeout that the intent leaves out.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    private boolean mUseEtagCache = true;
    /**
     * Retries after the first attempt; this is Volley's default unless setRetryTimes changes it.
     */
    private int mRetryTimes = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    private String mCookie;
    /**
     * Only the latest request is kept, and it is the one that cancel() stops.
     */
    private Request<?> mRequest;
    /**
     * Written on the main thread at delivery. They keep the previous answer's values until the
     * next success, and a failure leaves them unchanged.
     */
    private String mDataString;
    private T mDataObject;

    public HttpRequestManager() {
    }

    @Override
    public void setUseEtagCache(boolean useEtagCache) {
        mUseEtagCache = useEtagCache;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    /** The Cookie header sent with requests whose intent has "is_set_cookie". */
    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    @Override
    public void request(HttpIntent httpIntent, IHttpRequestCallBack<T> callBack) {
        request(httpIntent, callBack, null);
    }

    /** Sends the request; on success the body is also parsed into parseAs when it is given. */
    public void request(HttpIntent httpIntent, IHttpRequestCallBack<T> callBack, Class<T> parseAs) {
        String url = httpIntent.getStringExtra(HttpIntent.URI);
        boolean post = "POST".equalsIgnoreCase(httpIntent.getStringExtra(HttpIntent.METHOD));
        String body = httpIntent.getStringExtra(HttpIntent.POST_PARAM);
        boolean setCookie = httpIntent.getBooleanExtra(HttpIntent.IS_SET_COOKIE, false);
        // Volley's retry policy has a single timeout per attempt, so the larger of the two extras
        // is used. Connect 5000 with read 20000 gives 20000, and neither set gives 10000.
        int timeout = Math.max(httpIntent.getIntExtra(HttpIntent.CONNECT_TIMEOUT, DEFAULT_TIMEOUT_MS),
                httpIntent.getIntExtra(HttpIntent.READ_TIMEOUT, DEFAULT_TIMEOUT_MS));
        Logger.d(TAG, (post ? "POST " : "GET ") + url);
        // The form body is sent only for POST and the cookie only when the intent asks for it; any
        // method other than POST (compared ignoring case) is sent as GET.
        TextRequest request = new TextRequest(post ? Request.Method.POST : Request.Method.GET, url,
                post ? body : null, setCookie ? mCookie : null, parseAs, callBack);
        // With a backoff multiplier of 1, DefaultRetryPolicy doubles the timeout on each retry,
        // for example 10000 ms and then 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, mRetryTimes, 1f));
        // POST answers are never cached. GET answers are cached only when the ETag cache is on and
        // the answer carries an ETag.
        request.setShouldCache(mUseEtagCache && !post);
        mRequest = request;
        // Profile creates the queue on first use, so a request sent before initProfile goes
        // through a queue without a disk cache.
        Profile.getRequestQueue().add(request);
    }

    /** Stops the request; no callback follows. */
    public void cancel() {
        // Before any request this does nothing.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /** The body of the answer as text. */
    public String getDataString() {
        return mDataString;
    }

    /** The body parsed into the class given to request(), or null. */
    public T getDataObject() {
        return mDataObject;
    }

    /** Quotes the characters a URL may not hold (spaces, non-ASCII) so the URL can be requested. */
    public static String processUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        try {
            URL url = new URL(uri);
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef()).toASCIIString().replace("%25", "%");
        } catch (MalformedURLException e) {
            Logger.e(TAG, "processUri " + e);
        } catch (URISyntaxException e) {
            Logger.e(TAG, "processUri " + e);
        }
        // Text that is not a URL is logged and returned unchanged.
        return uri;
    }

    /** Answer text: the charset the server names, otherwise UTF-8. */
    private static String bodyText(NetworkResponse response) {
        // For example, text/html; charset=GBK gives GBK, and a header without a charset keeps
        // UTF-8. If several charset parts appear, the last one wins.
        String contentType = response.headers == null ? null : response.headers.get("Content-Type");
        String charset = "UTF-8";
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    charset = p.substring(8).trim();
                }
            }
        }
        try {
            // An unknown charset name falls back to UTF-8 instead of failing the request.
            return new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(response.data, Charset.forName("UTF-8"));
        }
    }

    /** One Volley request of this manager: text body in, parsed object out. */
    private class TextRequest extends Request<T> {
        private final String mBody;
        private final String mCookieHeader;
        private final Class<T> mParseAs;
        private final IHttpRequestCallBack<T> mCallBack;
        /**
         * Set on Volley's network thread in parseNetworkResponse and read on the main thread in
         * deliverResponse, which Volley runs after parsing.
         */
        private String mText;

        TextRequest(int method, String url, String body, String cookie, Class<T> parseAs,
                IHttpRequestCallBack<T> callBack) {
            // No Volley error listener is given; deliverError is overridden to handle failures
            // instead.
            super(method, url, null);
            mBody = body;
            mCookieHeader = cookie;
            mParseAs = parseAs;
            mCallBack = callBack;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A new map is built on each call, and the User-Agent is read from Profile at that
            // moment.
            Map<String, String> headers = new HashMap<String, String>();
            if (!TextUtils.isEmpty(Profile.User_Agent)) {
                headers.put("User-Agent", Profile.User_Agent);
            }
            if (!TextUtils.isEmpty(mCookieHeader)) {
                headers.put("Cookie", mCookieHeader);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Declared for every request, although only a POST with a body sends one; getBody
            // returns null for GET.
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mBody == null ? null : mBody.getBytes(Charset.forName("UTF-8"));
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            mText = bodyText(response);
            T object = null;
            // With no class, or with Void, the body is not parsed and success delivers a null
            // object; the text is still stored.
            if (mParseAs != null && mParseAs != Void.class) {
                try {
                    object = JSON.parseObject(mText, mParseAs);
                } catch (Exception e) {
                    // A fastjson failure becomes a ParseError, which Volley routes to
                    // deliverError, so the reason reported is the parser's exception.
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }
            return Response.success(object, etagEntry(response));
        }

        /** Kept only with an ETag, and always asked again (If-None-Match) before use. */
        private Cache.Entry etagEntry(NetworkResponse response) {
            String etag = response.headers == null ? null : response.headers.get("ETag");
            if (etag == null) {
                // Without an ETag nothing is cached, even when caching is on.
                return null;
            }
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.etag = etag;
            entry.responseHeaders = response.headers;
            entry.serverDate = System.currentTimeMillis();
            // A ttl and softTtl of 0 make Volley treat the entry as expired. The next identical
            // GET therefore still goes to the network with If-None-Match, and a 304 answer is
            // served from entry.data.
            entry.ttl = 0;
            entry.softTtl = 0;
            return entry;
        }

        @Override
        protected void deliverResponse(T response) {
            // Stored before the callback so that onSuccess can read them through the manager it
            // receives.
            mDataString = mText;
            mDataObject = response;
            if (mCallBack != null) {
                mCallBack.onSuccess(HttpRequestManager.this);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            String reason;
            // An HTTP error answer gives its status, for example HTTP 404. Otherwise the reason is
            // the cause (such as a timeout or connection exception), or the error itself when it
            // has no cause.
            if (error.networkResponse != null) {
                reason = "HTTP " + error.networkResponse.statusCode;
            } else {
                reason = error.getCause() != null ? error.getCause().toString() : error.toString();
            }
            Logger.d(TAG, "failed " + getUrl() + ": " + reason);
            if (mCallBack != null) {
                mCallBack.onFailed(reason);
            }
        }
    }

    /** Keyed-hash signatures of request parameters. */
    public static class DigestUtil {
        /** The HMAC (e.g. "HmacSHA1") of data in the charset given, as lowercase hex. */
        public static String getSignature(String data, String key, String algorithm, String charset)
                throws InvalidKeyException, NoSuchAlgorithmException {
            Mac mac = Mac.getInstance(algorithm);
            // The key and the data use the same charset; an unknown charset name makes
            // Charset.forName throw, and nothing here catches that.
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName(charset)), algorithm));
            byte[] bytes = mac.doFinal(data.getBytes(Charset.forName(charset)));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Splits each byte into two hex digits without sign trouble. 0xA7 is -89 as a
                // byte: (b >> 4) & 0xF is 10, giving a, and b & 0xF is 7, so the result is a7.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        }
    }
}

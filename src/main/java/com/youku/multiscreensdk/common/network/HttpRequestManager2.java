/*
 * Each request call starts its own thread, so callbacks run on that thread rather than the
 * caller's. Only status 200 counts as data; any other status, or any exception inside the try,
 * goes to onNoData.
 */
package com.youku.multiscreensdk.common.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one HTTP request on a background thread and hands the body (or the error code, -1 when
 * the request failed) to the callback.
 */
public class HttpRequestManager2 {

    /**
     * Shared by every later request of this instance and read when each thread runs.
     */
    private String method = "GET";

    public void setMethod(String method) {
        this.method = method;
    }

    public void request(final HttpIntent intent, final HttpCallback callback) {
        new Thread("HttpRequestManager2") {
            @Override
            public void run() {
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(intent.getUrl()).openConnection();
                    conn.setRequestMethod(method);
                    conn.setUseCaches(intent.isUseCache());
                    // 10 seconds each for connecting and for every read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getResponseCode sends the request; an exception here or later replaces code
                    // with -1.
                    code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        // The whole body is collected in 4 KB chunks and decoded once as UTF-8, so
                        // multi-byte characters split across chunks still decode correctly.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        if (callback != null) {
                            callback.onDataReady(out.toString("UTF-8"));
                        }
                        // Returns so onNoData is not called as well.
                        return;
                    }
                } catch (Exception e) {
                    code = -1;
                }
                if (callback != null) {
                    callback.onNoData(code);
                }
            }
        }.start();
    }
}

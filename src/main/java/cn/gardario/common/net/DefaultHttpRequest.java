/*
 * Sends one request per call over HttpURLConnection and reads the whole answer through readBody,
 * which turns any status outside 200-299 into an IOException. getHttpResponse passes that
 * exception on, while sendPost catches it and returns null; both disconnect in finally.
 */
package cn.gardario.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP GET/POST returning the UTF-8 body; a non-2xx answer is an IOException. */
public class DefaultHttpRequest {

    public static String getHttpResponse(String url, String method, int timeoutMs) throws IOException {
        // Uses one value for both the connect and the read timeout.
        return getHttpResponse(url, method, timeoutMs, timeoutMs);
    }

    public static String getHttpResponse(String url, String method, int connectMs, int readMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** POSTs a form body; returns the answer, or null when the request fails. */
    public static String sendPost(String url, String body, int connectMs, int readMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            conn.setDoOutput(true);
            // The body is sent as a form, so it is expected as URL-encoded pairs such as a=1&b=2.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            return readBody(conn);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request and waits for the status; a 404 ends here as
        // IOException "HTTP 404" and the error body is never read.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns no bytes, then decodes the whole answer as UTF-8 at once, so
        // multi-byte characters split across buffers stay whole.
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        in.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}

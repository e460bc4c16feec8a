package com.youku.multiscreen.airplay;

import com.youku.logger.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One HTTP/1.1 response of the AirPlay receiver: status, optional content type and text body,
 * extra headers. send writes it and flushes; a write error is only logged, since the handler finds
 * the broken connection on its next read.
 */
public class AirplayResponse {

    public enum Status {
        OK(200, "OK"),
        SWITCHING_PROTOCOLS(101, "Switching Protocols"),
        NOT_FOUND(404, "Not Found"),
        PRECONDITION_FAILED(412, "Precondition Failed");

        private final int code;
        private final String text;

        Status(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public String getDescription() {
            return code + " " + text;
        }
    }

    public enum Method {
        GET, POST, PUT
    }

    private final Status status;
    private final String mimeType;
    private final String body;
    private Method requestMethod;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public AirplayResponse(Status status, String mimeType, String body) {
        this.status = status;
        this.mimeType = mimeType;
        this.body = body;
    }

    public void setRequestMethod(Method method) {
        this.requestMethod = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void send(OutputStream out) {
        byte[] data = new byte[0];
        try {
            if (body != null) {
                data = body.getBytes("UTF-8");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
            sb.append("Date: ").append(httpDate()).append("\r\n");
            if (mimeType != null) {
                sb.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            if (status != Status.SWITCHING_PROTOCOLS) {
                sb.append("Content-Length: ").append(data.length).append("\r\n");
            }
            sb.append("\r\n");
            write(out, sb.toString(), data);
        } catch (IOException e) {
            Logger.e("Airplay", "send response failed, method = " + requestMethod + ": " + e);
        }
    }

    /** The answer to a photo or slideshow /stop: 200 carrying the session id, no body. */
    public void sendStopResponse(OutputStream out, String appleSessionId) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
            sb.append("Date: ").append(httpDate()).append("\r\n");
            if (appleSessionId != null) {
                sb.append("X-Apple-Session-ID: ").append(appleSessionId).append("\r\n");
            }
            sb.append("Content-Length: 0\r\n\r\n");
            write(out, sb.toString(), new byte[0]);
        } catch (IOException e) {
            Logger.e("Airplay", "send stop response failed: " + e);
        }
    }

    private static void write(OutputStream out, String head, byte[] data) throws IOException {
        if (out == null) {
            return;
        }
        synchronized (out) {
            out.write(head.getBytes("ISO-8859-1"));
            out.write(data);
            out.flush();
        }
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }
}

/*
 * Splits a form-encoded POST body into a name-to-value map. The body is cut on '&' and then on the
 * first '='. A name without '=' maps to "", and empty segments are skipped.
 */
package com.youku.tv.app.webserver.support;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the fields of a form-encoded POST body. Values are returned as sent (still URL-encoded);
 * of a repeated name the first value counts.
 */
public class HttpPostParser {

    public static boolean isPostMethod(HttpRequest request) {
        // The method name is compared case-insensitively.
        return "POST".equalsIgnoreCase(request.getRequestLine().getMethod());
    }

    public Map<String, Object> parse(HttpRequest request) throws IOException {
        Map<String, Object> result = new HashMap<String, Object>();
        // Requests that carry no entity, such as a GET, yield an empty map rather than an error.
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            return result;
        }
        HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
        if (entity == null) {
            return result;
        }
        // The whole body is read into memory as one UTF-8 string.
        String body = EntityUtils.toString(entity, "UTF-8");
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits, so "a=1=2&b&&a=3" gives a="1=2" and b="", and the later
            // a=3 is dropped.
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!result.containsKey(name)) {
                result.put(name, value);
            }
        }
        return result;
    }
}

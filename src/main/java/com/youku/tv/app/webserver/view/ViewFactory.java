/*
 * Turns a template file into an HTTP response body through one shared instance. readTemp loads the
 * template text, from mCache when it is present. The jangod TemplateEngine renders it with the
 * bindings, and the output becomes a UTF-8 text/html entity, wrapped for gzip when both the config
 * flag and the client allow it. setContext has to run before rendering, or templates get a null
 * "context".
 */
package com.youku.tv.app.webserver.view;

import android.content.Context;

import com.youku.tv.app.webserver.Constants;
import com.youku.tv.app.webserver.support.TempCacheFilter;

import net.asfun.jangod.template.TemplateEngine;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Renders the web server's page templates (files under Constants.Config.SERV_ROOT_DIR) into HTML
 * response bodies. The templates named in TempCacheFilter are read from disk once.
 */
public class ViewFactory {

    private static final ViewFactory sInstance = new ViewFactory();

    private final TemplateEngine mEngine = new TemplateEngine();
    /**
     * Holds only the templates that TempCacheFilter names. Nothing is ever evicted, so later edits
     * to those files are not seen.
     */
    private final Map<String, String> mCache = new ConcurrentHashMap<String, String>();
    /**
     * Null until setContext is called.
     */
    private Context mContext;

    public static ViewFactory getSingleton() {
        return sInstance;
    }

    /** The Context the resource tags of the templates read from; set by the server service. */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Renders the template tempName (a path relative to the server root) for the request; bound
     * are "context" and the request's "path".
     */
    public HttpEntity renderTemp(HttpRequest request, String tempName) throws IOException {
        Map<String, Object> bindings = new HashMap<String, Object>();
        bindings.put("context", mContext);
        String uri = request.getRequestLine().getUri();
        int q = uri.indexOf('?');
        // The path is neither decoded nor stripped of anything but the query, so "/a%20b.html?x=1"
        // binds as "/a%20b.html".
        bindings.put("path", q < 0 ? uri : uri.substring(0, q));
        HttpEntity entity = new StringEntity(mEngine.render(readTemp(tempName), bindings),
                ContentType.create("text/html", "UTF-8"));
        if (Constants.Config.USE_GZIP && acceptsGzip(request)) {
            entity = new GzipCompressingEntity(entity);
        }
        return entity;
    }

    private String readTemp(String tempName) throws IOException {
        String text = mCache.get(tempName);
        // Two first requests arriving together may both read the file. Both store the same text,
        // so the later put does no harm.
        if (text == null) {
            File file = new File(Constants.Config.SERV_ROOT_DIR, tempName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // Template files are always decoded as UTF-8.
            text = out.toString("UTF-8");
            // Templates not in the filter are read from disk on every request, so edits to them
            // show at once.
            if (TempCacheFilter.isCacheTemp(tempName)) {
                mCache.put(tempName, text);
            }
        }
        return text;
    }

    private static boolean acceptsGzip(HttpRequest request) {
        for (Header h : request.getHeaders("Accept-Encoding")) {
            // Any Accept-Encoding value that contains "gzip", in any case, counts as acceptance.
            if (h.getValue().toLowerCase().contains("gzip")) {
                return true;
            }
        }
        return false;
    }
}

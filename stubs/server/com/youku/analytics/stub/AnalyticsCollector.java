package com.youku.analytics.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.youku.analytics.utils.Tools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics collector (sdk.analytics.example / test.sdk.analytics.example,
 * path /sdk/data.json), on 127.0.0.1:80. It takes the form ts, gdid, data, opens data with the
 * key the client derives (md5(ts&amp;ICBNTV&amp;gdid), AES/CBC, Base64), keeps each batch and
 * answers 200 {"status":"success","received":n}; a form it cannot read gets 400.
 */
public class AnalyticsCollector {

    private final HttpServer mServer;
    private final List<JSONObject> mBatches = new ArrayList<JSONObject>();
    private final List<String> mUserAgents = new ArrayList<String>();

    private AnalyticsCollector(int port) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/sdk/data.json", this::handle);
        mServer.start();
    }

    public static AnalyticsCollector start() throws Exception {
        return new AnalyticsCollector(80);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The batches received so far, in order. */
    public synchronized List<JSONObject> batches() {
        return new ArrayList<JSONObject>(mBatches);
    }

    public synchronized List<String> userAgents() {
        return new ArrayList<String>(mUserAgents);
    }

    private void handle(HttpExchange ex) {
        int code = 400;
        String reply = "{\"status\":\"failed\"}";
        try {
            Map<String, String> form = parseForm(read(ex.getRequestBody()));
            String ts = form.get("ts");
            String gdid = form.get("gdid");
            String data = form.get("data");
            if ("POST".equals(ex.getRequestMethod()) && ts != null && gdid != null && data != null) {
                String key = Tools.md5(ts + "&ICBNTV&" + gdid);
                String json = Tools.decrypt(Base64.getMimeDecoder().decode(data), key);
                if (json != null) {
                    JSONObject batch = new JSONObject(json);
                    int n = batch.getJSONArray("actions").length();
                    synchronized (this) {
                        mBatches.add(batch);
                        mUserAgents.add(ex.getRequestHeaders().getFirst("User-Agent"));
                    }
                    code = 200;
                    reply = "{\"status\":\"success\",\"received\":" + n + "}";
                }
            }
        } catch (Exception e) {
            reply = "{\"status\":\"failed\",\"desc\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        try {
            byte[] b = reply.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, b.length);
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        } catch (Exception ignored) {
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }
}

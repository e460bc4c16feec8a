package cn.gardario.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the speech SDK's semantic (NLU) server, method iss.getTalk: GET .../service/iss
 * with the user's "text". The real base URL is hidden in the code (not decoded here), so this
 * server accepts any host and any path ending in /service/iss; tests reach it as the JVM's HTTP
 * proxy (http.proxyHost/http.proxyPort). It turns the text into the protocol JSON (NLU 2.0) of the
 * service it names, from a small table of its own: weather (城市+天气), stock (股票), open an app
 * (打开X), switch channel (X台), video search (我想看X), otherwise a chat answer or rc 4. A weather
 * question naming no city is taken for the city in the "zone" parameter.
 */
public class NluServer {
    private static final Map<String, String[]> WEATHER = new LinkedHashMap<String, String[]>();
    private static final Map<String, String[]> STOCKS = new LinkedHashMap<String, String[]>();

    static {
        WEATHER.put("北京", new String[] {"晴", "-3~8℃", "北风3级"});
        WEATHER.put("上海", new String[] {"多云", "6~12℃", "东风2级"});
        WEATHER.put("杭州", new String[] {"小雨", "7~11℃", "东北风2级"});
        STOCKS.put("中国石油", new String[] {"601857", "8.12", "0.15"});
        STOCKS.put("贵州茅台", new String[] {"600519", "1688.00", "-12.30"});
    }

    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        if (!path.endsWith("/service/iss")) {
            code = 404;
            body = "not found";
        } else if (!"iss.getTalk".equals(q.get("method"))) {
            body = "{\"rc\":1,\"error\":{\"code\":\"INVALID_METHOD\",\"message\":\"unknown method\"}}";
        } else {
            try {
                String text = q.containsKey("text") ? q.get("text") : "";
                // a weather question without a city names it in "zone" (the current city)
                String zone = q.containsKey("zone") ? q.get("zone").replaceAll("市$", "") : "";
                if (text.contains("天气") && WEATHER.containsKey(zone)) text = zone + text;
                body = answer(text).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        sendJson(ex, code, body);
    }

    /** Answers with a JSON body in UTF-8; the map and music stand-ins answer the same way. */
    static void sendJson(HttpExchange ex, int code, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static JSONObject protocol(String text, String service, String code, JSONObject intent) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("rc", 0);
        p.put("text", text);
        p.put("service", service);
        p.put("code", code);
        p.put("semantic", new JSONObject().put("intent", intent));
        p.put("history", service);
        return p;
    }

    static JSONObject answer(String text) throws JSONException {
        for (Map.Entry<String, String[]> w : WEATHER.entrySet()) {
            if (text.contains(w.getKey()) && text.contains("天气")) {
                String focus = text.contains("明天") ? "明天" : "今天";
                JSONObject p = protocol(text, "cn.gardario.weather", "FORECAST",
                        new JSONObject().put("city", w.getKey()).put("focusDate", focus));
                JSONObject result = new JSONObject().put("city", w.getKey()).put("date", focus)
                        .put("weather", w.getValue()[0]).put("temperature", w.getValue()[1]).put("wind", w.getValue()[2]);
                p.put("data", new JSONObject().put("header", w.getKey() + focus + w.getValue()[0] + "，" + w.getValue()[1])
                        .put("result", result));
                return p;
            }
        }
        if (text.contains("天气")) {
            return protocol(text, "cn.gardario.weather", "FORECAST",
                    new JSONObject().put("city", "CURRENT_CITY").put("focusDate", "今天"));
        }
        for (Map.Entry<String, String[]> s : STOCKS.entrySet()) {
            if (text.contains(s.getKey())) {
                JSONObject p = protocol(text, "cn.gardario.stock", "STOCK_INFO",
                        new JSONObject().put("name", s.getKey()).put("id", s.getValue()[0]));
                p.put("data", new JSONObject().put("result", new JSONObject().put("mName", s.getKey())
                        .put("mCode", s.getValue()[0]).put("mCurrentPrice", s.getValue()[1])
                        .put("mChangeAmount", s.getValue()[2])));
                return p;
            }
        }
        if (text.startsWith("打开") && text.length() > 2) {
            return protocol(text, "cn.gardario.appmgr", "APP_LAUNCH", new JSONObject().put("name", text.substring(2)));
        }
        if (text.endsWith("台") && text.length() > 1) {
            String channel = text.replaceFirst("^(换到|切换到|我要看|看)", "");
            return protocol(text, "cn.gardario.setting.tv", "SETTING_EXEC_TV",
                    new JSONObject().put("operator", "ACT_OPEN_CHANNEL").put("operands", "CHANNEL").put("value", channel));
        }
        if (text.startsWith("我想看") || text.startsWith("搜索")) {
            String keyword = text.replaceFirst("^(我想看|搜索)", "");
            JSONObject p = protocol(text, "cn.gardario.video", "SEARCH", new JSONObject().put("keyword", keyword));
            p.put("general", new JSONObject().put("type", "T").put("text", "为您搜索" + keyword));
            return p;
        }
        if (text.length() > 0) {
            JSONObject p = protocol(text, "cn.gardario.chat", "ANSWER", new JSONObject());
            p.put("general", new JSONObject().put("type", "T").put("text", "你说的是：" + text));
            return p;
        }
        return new JSONObject().put("rc", 4).put("text", text);
    }
}

package market;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app-market server (store.tv.api.example / test.ott.example, the
 * "tv/v1/app/..." API of UrlContainerForMarket). It computes every answer from its data files in
 * stubs/server/market/data: apps.json (the apps), catalog.json (tabs, ranks, subjects, ...) and
 * files/ (icons, small APK files). Lists are paged by pg/pl, search matches the keyword, info looks
 * up pkg, update status compares the client's version_code with the server's, APK downloads honour
 * Range. Tile pictures of non-app entries are plain PNGs of the colour the catalogue names.
 * Binds 127.0.0.1 only; the code's host names reach it through src/test/resources/hosts.
 */
public class MarketServer {
    public static final String BASE = "http://store.tv.api.example/";

    private final File dir;
    private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
    private final JSONObject catalog;
    private HttpServer server;
    /** Every request seen, as "METHOD path?query", for tests and the start command. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public MarketServer() throws IOException {
        this(new File("stubs/server/market/data"));
    }

    public MarketServer(File dataDir) throws IOException {
        dir = dataDir;
        for (Object o : JSON.parseArray(read("apps.json"))) {
            JSONObject a = (JSONObject) o;
            apps.put(a.getString("package_name"), a);
        }
        catalog = JSON.parseObject(read("catalog.json"));
    }

    /** The market release this server offers: version and update type (1 auto, 2 optional, 3 force). */
    public void setMarketRelease(String version, int type) {
        catalog.getJSONObject("market").put("version", version);
        catalog.getJSONObject("market").put("type", type);
    }

    public MarketServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (raw == null ? "" : "?" + raw));
        try {
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> q = query(raw);
            Object body = api(path, q);
            if (body == null) {
                send(ex, 404, "application/json", "{\"status\":\"failed\",\"code\":404}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", ("{\"status\":\"failed\",\"desc\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String path, Map<String, String> q) {
        String p = path.startsWith("/tv/v1/app/") ? path.substring("/tv/v1/app/".length()) : path;
        switch (p) {
            case "initial": return initial(q);
            case "navigator": return ok("results", catalog.getJSONArray("navigator"));
            case "navi/item_list": return tabItems(q.get("id"));
            case "info": return info(q.get("pkg"));
            case "relate": return related(q.get("pkg"), num(q.get("count"), 10));
            case "rank/apps": return paged(rank(q.get("id")), q);
            case "rankgroup/apps": return rankGroup(q.get("id"), q);
            case "neighbor_rank/apps": return paged(pkgs(catalog.getJSONObject("neighbors").getJSONArray(q.get("id"))), q);
            case "subject": return subject(q.get("id"), q);
            case "necessity/apps": return paged(pkgs(catalog.getJSONObject("necessity")
                    .getJSONArray(empty(q.get("id")) ? "nec" : q.get("id"))), q);
            case "search/hot": return paged(byDownloads(new ArrayList<JSONObject>(apps.values())), q);
            case "search": return paged(search(q.get("keyword")), q);
            case "batch/update/status": return updates(q.get("pkg_info"));
            case "play": return play(q.get("vid"));
            default:
                if (p.startsWith("statis/")) {
                    return ok("results", null);
                }
                return null;
        }
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("status", "success");
        o.put(key, value);
        return o;
    }

    private Object initial(Map<String, String> q) {
        JSONObject o = ok("guid", q.containsKey("guid") ? q.get("guid") : "");
        o.putAll(catalog.getJSONObject("init"));
        o.put("desc", "");
        o.put("format", "");
        o.put("code", 0);
        JSONObject market = catalog.getJSONObject("market");
        if (compareVersions(market.getString("version"), q.get("ver")) > 0) {
            JSONObject update = new JSONObject(true);
            update.put("type", market.getIntValue("type"));
            update.put("version", market.getString("version"));
            update.put("download", BASE + "files/market/market-" + market.getString("version") + ".apk");
            update.put("desc", market.getString("desc"));
            update.put("market", "");
            o.put("update", update);
        } else {
            o.put("update", null);
        }
        return o;
    }

    /** Dotted version compare: "2.10.0" > "2.9.1"; a missing version is the lowest. */
    static int compareVersions(String a, String b) {
        if (empty(b)) {
            return empty(a) ? 0 : 1;
        }
        if (empty(a)) {
            return -1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? num(x[i].replaceAll("\\D", ""), 0) : 0;
            int v = i < y.length ? num(y[i].replaceAll("\\D", ""), 0) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private Object tabItems(String id) {
        JSONArray items = catalog.getJSONObject("tabs").getJSONArray(id);
        if (items == null) {
            return null;
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        String background = null;
        for (Object o : items) {
            JSONObject e = entry((JSONObject) o);
            if ("subject".equals(e.getString("type")) && background == null) {
                background = tile(((JSONObject) o).getString("color"));
            }
            out.add(e);
        }
        JSONObject r = ok("results", out);
        r.put("total", String.valueOf(out.size()));
        r.put("keyword", "");
        r.put("subject_background", background);
        return r;
    }

    /** One catalogue entry as an AppDetail: an app by pkg, or a tile (list, subject, video, slide...). */
    private JSONObject entry(JSONObject e) {
        String type = e.getString("type");
        if (type == null) {
            return detail(apps.get(e.getString("pkg")));
        }
        JSONObject d;
        if (e.containsKey("pkg")) {
            d = detail(apps.get(e.getString("pkg")));
        } else {
            d = new JSONObject(true);
            String img = tile(e.getString("color"));
            d.put("icon", img);
            for (String k : new String[] {"large_horizontal_image", "middle_horizontal_image",
                    "small_horizontal_image", "vertical_image", "top_image", "bottom_image"}) {
                d.put(k, img);
            }
        }
        d.put("type", type);
        d.put("id", e.getString("id"));
        d.put("title", e.getString("title"));
        if (e.containsKey("vid")) {
            d.put("vid", e.getString("vid"));
        }
        if (e.containsKey("items")) {
            List<JSONObject> sub = new ArrayList<JSONObject>();
            for (Object o : e.getJSONArray("items")) {
                sub.add(entry((JSONObject) o));
            }
            d.put("items", sub);
        }
        return d;
    }

    private JSONObject detail(JSONObject a) {
        if (a == null) {
            throw new IllegalArgumentException("no such app");
        }
        String pkg = a.getString("package_name");
        JSONObject d = new JSONObject(true);
        d.putAll(a);
        d.put("type", "app");
        d.put("id", pkg);
        long size = new File(dir, "files/apk/" + pkg + ".apk").length();
        d.put("origin_size", size);
        d.put("size", readable(size));
        d.put("url", BASE + "files/apk/" + pkg + ".apk");
        String icon = BASE + "files/icons/" + pkg + ".png";
        d.put("icon", icon);
        for (String k : new String[] {"large_horizontal_image", "middle_horizontal_image",
                "small_horizontal_image", "vertical_image", "top_image", "bottom_image"}) {
            d.put(k, icon);
        }
        d.put("intro_icons", Collections.singletonList(icon));
        return d;
    }

    private static String readable(long bytes) {
        return bytes < 1024 ? bytes + "B" : String.format(Locale.US, "%.1fKB", bytes / 1024.0);
    }

    private static String tile(String color) {
        return BASE + "files/tiles/" + (color == null ? "808080" : color.replace("#", "")) + ".png";
    }

    private Object info(String pkg) {
        JSONObject a = pkg == null ? null : apps.get(pkg);
        JSONObject r = ok("results", a == null ? null : detail(a));
        if (a == null) {
            r.put("status", "failed");
        }
        return r;
    }

    private Object related(String pkg, int count) {
        JSONObject self = pkg == null ? null : apps.get(pkg);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : apps.values()) {
            if (out.size() < count && self != null && a != self
                    && a.getString("category").equals(self.getString("category"))) {
                out.add(detail(a));
            }
        }
        JSONObject r = ok("results", out);
        r.put("total", String.valueOf(out.size()));
        return r;
    }

    private List<JSONObject> rank(String id) {
        JSONObject def = catalog.getJSONObject("ranks").getJSONObject(id);
        if (def == null) {
            throw new IllegalArgumentException("no such rank " + id);
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : apps.values()) {
            if (def.getString("category") == null || def.getString("category").equals(a.getString("category"))) {
                out.add(a);
            }
        }
        return byDownloads(out);
    }

    private static List<JSONObject> byDownloads(List<JSONObject> list) {
        list.sort((a, b) -> Long.compare(Long.parseLong(b.getString("total_download")),
                Long.parseLong(a.getString("total_download"))));
        return list;
    }

    private List<JSONObject> pkgs(JSONArray names) {
        if (names == null) {
            throw new IllegalArgumentException("no such list");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object n : names) {
            out.add(apps.get((String) n));
        }
        return out;
    }

    private List<JSONObject> search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : apps.values()) {
            if (!k.isEmpty() && (a.getString("title").toLowerCase(Locale.ROOT).contains(k)
                    || a.getString("package_name").toLowerCase(Locale.ROOT).contains(k)
                    || a.getString("desc").contains(k))) {
                out.add(a);
            }
        }
        return out;
    }

    /** HomeDataModel of one page: pg counts from 1, pl items a page; total is the whole count. */
    private JSONObject paged(List<JSONObject> all, Map<String, String> q) {
        int pg = Math.max(1, num(q.get("pg"), 1));
        int pl = Math.max(1, num(q.get("pl"), 24));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = (pg - 1) * pl; i < all.size() && i < pg * pl; i++) {
            out.add(detail(all.get(i)));
        }
        JSONObject r = ok("results", out);
        r.put("total", String.valueOf(all.size()));
        r.put("keyword", q.containsKey("keyword") ? q.get("keyword") : "");
        return r;
    }

    private Object rankGroup(String id, Map<String, String> q) {
        JSONArray ranks = catalog.getJSONObject("rankgroups").getJSONArray(id);
        if (ranks == null) {
            return null;
        }
        List<JSONObject> groups = new ArrayList<JSONObject>();
        for (Object r : ranks) {
            JSONObject g = new JSONObject(true);
            g.put("title", catalog.getJSONObject("ranks").getJSONObject((String) r).getString("title"));
            g.put("apps", paged(rank((String) r), q).get("results"));
            groups.add(g);
        }
        return ok("results", groups);
    }

    private Object subject(String id, Map<String, String> q) {
        JSONObject s = catalog.getJSONObject("subjects").getJSONObject(id);
        if (s == null) {
            return null;
        }
        JSONObject r = paged(pkgs(s.getJSONArray("pkgs")), q);
        r.put("id", id);
        r.put("name", s.getString("name"));
        String img = tile(s.getString("color"));
        r.put("background_1", img);
        r.put("top_2", img);
        r.put("right_3", img);
        r.put("left_4", img);
        r.put("background_color", s.getString("color"));
        return r;
    }

    /** Upgradable packages: those whose server version_code is above the one the client sent. */
    private Object updates(String pkgInfo) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : JSON.parseArray(pkgInfo)) {
            JSONObject c = (JSONObject) o;
            JSONObject a = apps.get(c.getString("pkg"));
            if (a != null && a.getIntValue("version_code") > num(c.getString("version_code"), 0)) {
                JSONObject d = detail(a);
                JSONObject i = new JSONObject(true);
                i.put("package_name", a.getString("package_name"));
                i.put("server_version", a.getString("version"));
                i.put("server_version_code", String.valueOf(a.getIntValue("version_code")));
                i.put("update", 1);
                i.put("url", d.getString("url"));
                i.put("icon", d.getString("icon"));
                i.put("origin_size", d.getLongValue("origin_size"));
                out.add(i);
            }
        }
        return ok("results", out);
    }

    private Object play(String vid) {
        JSONObject v = vid == null ? null : catalog.getJSONObject("videos").getJSONObject(vid);
        if (v == null) {
            return null;
        }
        JSONObject res = new JSONObject(true);
        res.put("vid", vid);
        res.put("title", v.getString("title"));
        JSONObject sid = new JSONObject(true);
        sid.put("sid", "sid-" + vid);
        sid.put("oip", "127.0.0.1");
        sid.put("token", "token-" + vid);
        res.put("sid", sid);
        JSONObject seg = new JSONObject(true);
        seg.put("size", 0);
        seg.put("url", BASE + "files/video/" + vid + ".m3u8");
        seg.put("seconds", v.getIntValue("seconds"));
        seg.put("id", 0);
        res.put("m3u8_flvhd", Collections.singletonList(seg));
        return ok("results", res);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        String type;
        if (name.startsWith("tiles/") && name.endsWith(".png")) {
            data = png(Integer.parseInt(name.substring(6, name.length() - 4), 16));
            type = "image/png";
        } else if (name.startsWith("video/") && name.endsWith(".m3u8")) {
            JSONObject v = catalog.getJSONObject("videos").getJSONObject(name.substring(6, name.length() - 5));
            if (v == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            data = ("#EXTM3U\n#EXT-X-TARGETDURATION:" + v.getIntValue("seconds") + "\n#EXT-X-ENDLIST\n")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.apple.mpegurl";
        } else if (name.startsWith("market/market-") && name.endsWith(".apk")) {
            data = Files.readAllBytes(new File(dir, "files/apk/com.example.tvapp.browser.apk").toPath());
            type = "application/vnd.android.package-archive";
        } else {
            File f = new File(dir, "files/" + name);
            if (name.contains("..") || !f.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            data = Files.readAllBytes(f.toPath());
            type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = se[0].isEmpty() ? Math.max(0, data.length - num(se[1], 0)) : num(se[0], 0);
            int end = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, num(se[1], 0));
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(data, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 206, type, part);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, type, data);
    }

    /** A 64x36 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int w = 64, h = 36;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) {
            z.write(buf, 0, def.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) {
                    continue;
                }
                int i = kv.indexOf('=');
                try {
                    q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    q.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
                }
            }
        }
        return q;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Runs the server alone: java market.MarketServer [port] (default 80). */
    public static void main(String[] args) throws Exception {
        new MarketServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("market stand-in server on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
    }
}

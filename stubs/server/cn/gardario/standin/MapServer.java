package cn.gardario.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map web services the speech SDK calls when its POI or location vendor is Baidu
 * or Dianping (hosts file: api.map.baidu.com, api.dianping.com on 127.0.0.1:80). Answers from the
 * place book (standin/places.json) and the request:
 * <ul>
 * <li>Baidu geocoder GET /geocoder: location=lat,lng gives the nearest place's address and city,
 * address=name[&city=c] the place so named;</li>
 * <li>Baidu Place v2 GET /place/v2/search: query in region=city, or around location=lat,lng
 * within radius; filter life|default|overall_rating|distance sorts; page_size results;</li>
 * <li>Dianping GET /v1/business/find_businesses: keyword in city, or around latitude/longitude
 * within radius; sort 1 default, 2 rating, 7 distance; limit results; a request without sign or
 * appkey is refused.</li>
 * </ul>
 */
public class MapServer {
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = NluServer.query(ex.getRequestURI().getRawQuery());
        String body;
        int code = 200;
        try {
            if (path.equals("/geocoder")) {
                body = geocoder(q).toString();
            } else if (path.equals("/place/v2/search")) {
                body = baiduPlaces(q).toString();
            } else if (path.equals("/v1/business/find_businesses")) {
                body = dianping(q).toString();
            } else {
                code = 404;
                body = "not found";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        NluServer.sendJson(ex, code, body);
    }

    private static Double coordinate(String pair, int i) {
        if (pair == null || !pair.contains(",")) return null;
        return Double.valueOf(pair.split(",")[i]);
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    static JSONObject geocoder(Map<String, String> q) throws JSONException {
        JSONObject p = q.containsKey("location")
                ? PlaceBook.nearest(coordinate(q.get("location"), 0), coordinate(q.get("location"), 1))
                : PlaceBook.find(q.get("city"), q.get("address"));
        if (p == null) return new JSONObject().put("status", "OK").put("result", new JSONArray());
        // Only the city is given in addressComponent here, while Baidu's reverse geocoder also
        // returns province, district and street.
        JSONObject result = new JSONObject()
                .put("location", new JSONObject().put("lng", p.getDouble("lng")).put("lat", p.getDouble("lat")))
                .put("formatted_address", p.optString("address"))
                .put("addressComponent", new JSONObject().put("city", p.optString("city")));
        return new JSONObject().put("status", "OK").put("result", result);
    }

    static JSONObject baiduPlaces(Map<String, String> q) throws JSONException {
        String filter = q.containsKey("filter") ? q.get("filter") : "";
        String sort = filter.contains("overall_rating") ? "rating" : filter.contains("distance") ? "distance" : "";
        String location = q.get("location");
        List<JSONObject> found = PlaceBook.search(q.get("region"), q.get("query"), coordinate(location, 0),
                coordinate(location, 1), number(q.get("radius"), 0), sort);
        JSONArray results = new JSONArray();
        // page_num is not read, so this stub always answers with the first page, while Baidu's
        // Place API uses page_num to page through results.
        for (int i = 0; i < found.size() && i < number(q.get("page_size"), 10); i++) {
            JSONObject p = found.get(i);
            // detail_info is always sent here, while Baidu's Place API sends it only when the
            // request asks for scope=2.
            JSONObject detail = new JSONObject().put("tag", p.optString("tags"))
                    .put("overall_rating", String.valueOf(p.optDouble("rating", 0))).put("detail_url", p.optString("url"));
            if (p.has("distance")) detail.put("distance", p.getInt("distance"));
            results.put(new JSONObject().put("uid", p.optString("uid")).put("name", p.optString("name"))
                    .put("telephone", p.optString("tel")).put("address", p.optString("address"))
                    .put("location", new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")))
                    .put("detail_info", detail));
        }
        return new JSONObject().put("status", 0).put("message", "ok").put("results", results);
    }

    static JSONObject dianping(Map<String, String> q) throws JSONException {
        // Only the presence of sign and appkey is checked here, while Dianping's API also verifies
        // the signature against the app's secret.
        if (!q.containsKey("sign") || !q.containsKey("appkey")) {
            return new JSONObject().put("status", "ERROR").put("error", new JSONObject().put("errorCode", 10001));
        }
        String sort = "2".equals(q.get("sort")) ? "rating" : "7".equals(q.get("sort")) ? "distance" : "";
        Double lat = q.containsKey("latitude") ? Double.valueOf(q.get("latitude")) : null;
        Double lng = q.containsKey("longitude") ? Double.valueOf(q.get("longitude")) : null;
        List<JSONObject> found = PlaceBook.search(q.get("city"), q.get("keyword"), lat, lng, number(q.get("radius"), 0), sort);
        JSONArray businesses = new JSONArray();
        // page is not read, so the first limit results always come back, while Dianping's API
        // pages through results by page.
        for (int i = 0; i < found.size() && i < number(q.get("limit"), 20); i++) {
            JSONObject p = found.get(i);
            String name = p.optString("name");
            String branch = name.contains("(") ? name.substring(name.indexOf('(') + 1, name.length() - 1) : "";
            businesses.put(new JSONObject().put("business_id", p.optString("uid"))
                    .put("name", branch.length() > 0 ? name.substring(0, name.indexOf('(')) : name)
                    .put("branch_name", branch).put("distance", p.optInt("distance", -1))
                    .put("categories", new JSONArray(p.optString("tags").split(",")))
                    .put("regions", new JSONArray()).put("avg_rating", p.optDouble("rating", 0))
                    .put("address", p.optString("address")).put("telephone", p.optString("tel"))
                    .put("business_url", p.optString("url")).put("city", p.optString("city").replaceAll("市$", ""))
                    .put("latitude", p.getDouble("lat")).put("longitude", p.getDouble("lng")));
        }
        return new JSONObject().put("status", "OK").put("count", businesses.length()).put("businesses", businesses);
    }
}

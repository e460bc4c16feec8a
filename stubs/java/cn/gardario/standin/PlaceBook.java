package cn.gardario.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data for the map services the speech SDK calls (AMap SDK stand-ins, Baidu and Dianping
 * stand-in servers): the places of the class-path file standin/places.json ({"places":[{uid, name,
 * province, city, address, lat, lng, tel, tags "a,b", rating, url}]}); no file means no places.
 * Answers geocoding (a name in a city), reverse geocoding (the nearest place) and keyword search
 * in a city or around a point, sorted by distance or rating.
 */
public final class PlaceBook {
    private static List<JSONObject> places;

    private PlaceBook() {
    }

    public static synchronized List<JSONObject> all() {
        if (places == null) {
            places = new ArrayList<JSONObject>();
            try {
                InputStream in = PlaceBook.class.getClassLoader().getResourceAsStream("standin/places.json");
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    JSONArray arr = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
                    for (int i = 0; i < arr.length(); i++) places.add(arr.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return places;
    }

    /** City names compare without a trailing 市 ("上海市" = "上海"). */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** Great-circle distance in metres. */
    public static int distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** The place nearest to the point, or null when there is none. */
    public static JSONObject nearest(double lat, double lng) {
        JSONObject best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (JSONObject p : all()) {
            int d = distance(lat, lng, p.optDouble("lat"), p.optDouble("lng"));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** The first place named (or containing) name in the city; with no name, the city itself. */
    public static JSONObject find(String city, String name) {
        String wanted = name == null || name.length() == 0 ? city : name;
        if (wanted == null) return null;
        for (JSONObject p : all()) {
            boolean inCity = city == null || city.length() == 0 || sameCity(city, p.optString("city"));
            if (inCity && (p.optString("name").contains(wanted) || sameCity(wanted, p.optString("name")))) return p;
        }
        return null;
    }

    /**
     * Places whose name or tags contain the keyword, in the city (when given) and within radius
     * metres of the point (when given, radius > 0), each with its "distance" from the point; sort
     * "distance" nearest first, "rating" best first, otherwise in file order.
     */
    public static List<JSONObject> search(String city, String keyword, Double lat, Double lng, int radius, final String sort) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : all()) {
            if (keyword != null && keyword.length() > 0 && !p.optString("name").contains(keyword)
                    && !("," + p.optString("tags") + ",").contains("," + keyword + ",")) continue;
            if (city != null && city.length() > 0 && !sameCity(city, p.optString("city"))) continue;
            try {
                JSONObject copy = new JSONObject(p.toString());
                if (lat != null && lng != null) {
                    int d = distance(lat, lng, p.optDouble("lat"), p.optDouble("lng"));
                    if (radius > 0 && d > radius) continue;
                    copy.put("distance", d);
                }
                out.add(copy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ("distance".equals(sort)) {
            Collections.sort(out, (a, b) -> a.optInt("distance") - b.optInt("distance"));
        } else if ("rating".equals(sort)) {
            Collections.sort(out, (a, b) -> Double.compare(b.optDouble("rating", 0), a.optDouble("rating", 0)));
        }
        return out;
    }
}

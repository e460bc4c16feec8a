/*
 * Wraps org.json lookups so a null object, missing key or bad text yields null or a default rather
 * than an exception; callers can chain parse, getJSONObject and getJsonValue without null checks
 * between steps.
 */
package cn.gardario.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe org.json helpers: each returns null or the given default instead of throwing. */
public class JsonTool {

    public static JSONObject parseToJSONObject(String text) {
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parses an array; a single object is wrapped in a one-element array; no text or no JSON gives
     * an empty array (callers read the array at once).
     */
    public static JSONArray parseToJSONOArray(String text) {
        if (text == null) return new JSONArray();
        String t = text.trim();
        try {
            // Text starting with a brace is parsed as one object and wrapped, so {"a":1} gives a
            // one-element array.
            if (t.startsWith("{")) {
                JSONArray a = new JSONArray();
                a.put(new JSONObject(t));
                return a;
            }
            return new JSONArray(t);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static String getJsonValue(JSONObject obj, String key) {
        // A missing key and a JSON null both give null rather than the text "null"; any other
        // value comes back as text, so a number 5 gives "5".
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) return null;
        return obj.optString(key);
    }

    public static String getJsonValue(JSONObject obj, String key, String def) {
        String v = getJsonValue(obj, key);
        return v == null ? def : v;
    }

    public static int getJsonValue(JSONObject obj, String key, int def) {
        if (obj == null || key == null) return def;
        // optInt returns def when the key is missing or its value cannot be read as a number.
        return obj.optInt(key, def);
    }

    public static boolean getJsonValue(JSONObject obj, String key, boolean def) {
        if (obj == null || key == null) return def;
        return obj.optBoolean(key, def);
    }
}

/*
 * Builds request URLs carrying a SHA-1 signature. computeSign hashes appKey, then each key and raw
 * value in sorted key order, then the secret, and returns uppercase hex. buildSignedUrl computes
 * the sign first, then adds "appkey" and "sign" to the caller's map, so neither is covered by the
 * signature. buildUrl joins all entries in the map's iteration order.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class PoiUrlBuilder {

    private String baseUrl;
    private String appKey;
    private String secret;

    /**
     * Creates a builder for signed request URLs.
     */
    public PoiUrlBuilder(String baseUrl, String appKey, String secret) {
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.secret = secret;
    }

    /**
     * Values are UTF-8 URL-encoded and keys are not; a value that fails to encode becomes empty.
     * An empty map yields baseUrl followed by "?".
     */
    private static String buildUrl(String baseUrl,
                                   Map<String, String> query) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("?");
        String appender = "";
        for (Map.Entry<String, String> entry : query.entrySet()) {
            sb.append(appender);
            sb.append(entry.getKey());
            sb.append("=");
            String value = "";
            try {
                value = URLEncoder.encode(entry.getValue(), "UTF-8");
            } catch (Exception e) {

            }
            sb.append(value);
            appender = "&";
        }
        return sb.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a signed byte into 0–255, e.g. -1 becomes "FF"; single digits get a
            // leading zero, so 10 becomes "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    private static byte[] sha1(String s) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(s.getBytes("UTF-8"));
        } catch (GeneralSecurityException gsx) {
            throw new IOException(gsx.getMessage());
        }
    }

    private String computeSign(Map<String, String> query) {
        String[] keys = query.keySet().toArray(new String[0]);
        // Sorting makes the signature independent of map order, e.g. {q=x, c=1} signs appKey +
        // "c1qx" + secret.
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        sb.append(appKey);
        for (String key : keys) {
            sb.append(key).append(query.get(key));
        }
        sb.append(secret);
        byte[] digest = null;
        try {
            digest = sha1(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sign is null when hashing fails.
        if (digest != null)
            return toHex(digest);
        else
            return null;
    }

    public String buildSignedUrl(Map<String, String> query) {
        String sign = computeSign(query);
        // Changes the caller's map, and only after signing.
        query.put("appkey", appKey);
        query.put("sign", sign);
        return buildUrl(baseUrl, query);
    }
}

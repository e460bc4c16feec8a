/*
 * Loads a prefix table through init and answers by longest prefix; both getters share lookup and
 * differ only in whether region or carrier comes first. Before init, or for an unknown number,
 * they return an empty string.
 */
package cn.gardario.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Phone number attribution (region + carrier) from the asset attribution.mg: lines
 * "prefix;region;carrier" (mobile: first 7 digits, fixed line: area code).
 */
public class NumberAttribution {
    private static final HashMap<String, String[]> TABLE = new HashMap<String, String[]>();

    public static void init(InputStream in) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.trim().split(";");
                // Lines with fewer than three fields are skipped; a repeated prefix keeps its last
                // line.
                if (p.length >= 3) TABLE.put(p[0], new String[] {p[1], p[2]});
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String[] lookup(String number) {
        String n = NumberFormat.getCleanPhoneNumber(number);
        // Tries seven digits down to three: "13800138000" tries "1380013" first, "01012345678" can
        // end at "010"; a number under three digits finds nothing.
        for (int len = Math.min(7, n.length()); len >= 3; len--) {
            String[] v = TABLE.get(n.substring(0, len));
            if (v != null) return v;
        }
        return null;
    }

    public static String getAttributionAndVendor(String number) {
        String[] v = lookup(number);
        return v == null ? "" : v[0] + v[1];
    }

    public static String getVendorAndAttribution(String number) {
        String[] v = lookup(number);
        return v == null ? "" : v[1] + v[0];
    }
}

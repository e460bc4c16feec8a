/*
 * Plain static fields with no logic: providers default to GAODE and DEFAULT, and the key arrays
 * start null.
 */
package cn.gardario.preference;

/**
 * Location and POI providers, and their API keys (hidden int arrays whose values are not in the
 * tree: null here).
 */
public class VendorPreference {
    public static String locationVendor = "GAODE";
    public static String poiVendor = "DEFAULT";
    public static int[] baiduApiKey;
    public static int[] dianpingAppKey;
    public static int[] dianpingAppSecret;
}

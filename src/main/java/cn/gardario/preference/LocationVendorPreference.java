/*
 * load() reads the key location_vendor, falling back to the current vendor when the key is absent.
 */
package cn.gardario.preference;

/** Which location provider the location model uses ("GAODE"/"AMAP" or "BAIDU"). */
public class LocationVendorPreference {
    public static String vendor = "GAODE";

    public static void load() {
        vendor = PrivatePreference.getValue("location_vendor", vendor);
    }
}

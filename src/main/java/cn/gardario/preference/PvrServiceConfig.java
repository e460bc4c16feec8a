/*
 * Reads the semantic service key and secret from the settings store as comma-separated integer
 * lists.
 */
package cn.gardario.preference;

/** Key and secret of the semantic (NLU) service for the weather query: hidden int arrays, not in the tree. */
public class PvrServiceConfig {
    public static int[] pvrServiceAppKey;
    public static int[] pvrServiceSecret;

    public static void load() {
        String key = PrivatePreference.getValue("pvr_service_appkey", "");
        String secret = PrivatePreference.getValue("pvr_service_secret", "");
        // An empty or unparsable setting leaves the array null; before PrivatePreference.init both
        // stay null.
        pvrServiceAppKey = PrivatePreference.str2IntArray(key);
        pvrServiceSecret = PrivatePreference.str2IntArray(secret);
    }
}

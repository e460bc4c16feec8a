/*
 * Lazily created singleton that, after init(), answers device-id and network questions through the
 * stored Context and system services, checking permissions before each service call. init() also
 * fills the static deviceId, which ZipLogWriter reads. init() must run first because the network
 * methods use the context it stores.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    public static String carrier = "";
    static DeviceInfo instance = null;
    private Context context;
    private ConnectivityManager connectivityManager;
    private boolean initialized = false;
    private TelephonyManager telephonyManager;
    public static String deviceId = "";
    public static String osName = "android";

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private NetworkInfo getActiveNetworkInfo() {
        if (this.connectivityManager == null || !PermissionUtil.hasPermission(this.context, "ACCESS_NETWORK_STATE")) {
            return null;
        }
        return this.connectivityManager.getActiveNetworkInfo();
    }

    public void init(Context context) {
        // Runs only once; the first non-null context is the one kept.
        if (!this.initialized && context != null) {
            this.context = context;
            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
            this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            deviceId = getDeviceId(context);
            this.initialized = true;
        }
    }

    /**
     * Falls back in order: the telephony device id (needs READ_PHONE_STATE and a prior init), then
     * the secure android_id, then the Wi-Fi MAC address, then a fixed placeholder text. A value of
     * fifteen zeros counts as absent, the same as null or empty.
     */
    public String getDeviceId(Context context) {
        String id = "";
        if (this.telephonyManager != null && PermissionUtil.hasPermission(context, "READ_PHONE_STATE")) {
            id = this.telephonyManager.getDeviceId();
        }
        if (id == null || "".equals(id) || id.equals("000000000000000")) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId != null && !"".equals(androidId) && !androidId.equals("000000000000000")) {
                return androidId;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
            return "unknow android device";
        }
        return id;
    }

    public boolean isNetworkAvailable() {
        if (!PermissionUtil.hasPermission(this.context, "INTERNET")) {
            return false;
        }
        // Without ACCESS_NETWORK_STATE the state cannot be read, so having INTERNET alone counts
        // as available.
        if (!PermissionUtil.hasPermission(this.context, "ACCESS_NETWORK_STATE")) {
            return true;
        }
        NetworkInfo netInfo = getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    public boolean isMobile() {
        // Type 0 is ConnectivityManager.TYPE_MOBILE. When there is no active network the type is
        // -1, which counts as not mobile.
        if (getNetworkType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Non-mobile types are offset by 1000, so Wi-Fi (1) gives 1001 and no network (-1) gives 999.
     * For mobile it returns the telephony subtype, for example 13 for LTE, or 0 if there is no
     * TelephonyManager.
     */
    public int getDetailedNetworkType() {
        int networkType = getNetworkType();
        if (networkType != 0) {
            return networkType + 1000;
        }
        int detailedType = networkType;
        if (this.telephonyManager != null) {
            return this.telephonyManager.getNetworkType();
        }
        return detailedType;
    }

    public int getNetworkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return -1;
    }
}

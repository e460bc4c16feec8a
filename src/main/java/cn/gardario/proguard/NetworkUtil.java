package cn.gardario.proguard;

import android.content.Context;
import android.net.wifi.WifiManager;

/** This device's IPv4 address as text (Wi-Fi address, else loopback). */
final class NetworkUtil {

    static String getIpAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            // no Wi-Fi
        }
        return "127.0.0.1";
    }
}

/*
 * Tries Wi-Fi first, then walks the interfaces; an exception on either path only moves on, so the
 * method always returns a string.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's IPv4 address as text: the Wi-Fi address, else the first IPv4 address of an interface
 * that is up and can multicast (the LAN voice channel is found over mDNS), else "".
 */
final class NetworkUtil {

    static String getIpAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Missing connection info throws here and is caught; 0 means no Wi-Fi address.
            int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The int holds the first octet in its low byte: 0x0501A8C0 becomes 192.168.1.5.
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            // no Wi-Fi
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || !ni.supportsMulticast()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped; the first IPv4 address found wins.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return "";
    }
}

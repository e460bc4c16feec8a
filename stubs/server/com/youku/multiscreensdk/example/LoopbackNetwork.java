package com.youku.multiscreensdk.example;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the TV's network under Robolectric: Wi-Fi connected with the address 127.0.0.1, so
 * the multiscreen servers and their mDNS records stay on this machine.
 */
public class LoopbackNetwork {

    public static void install(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(wifi).setConnectionInfo(info);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

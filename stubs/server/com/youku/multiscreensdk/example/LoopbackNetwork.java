package com.youku.multiscreensdk.example;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the TV's network under Robolectric: Wi-Fi connected with the address 127.0.0.1, so
 * the multiscreen servers and their mDNS records stay on this machine. Like a device, it keeps
 * CONNECTIVITY_ACTION sticky, so a receiver registered later (the host's AirPlay and DLNA start)
 * hears that the network is up.
 */
public class LoopbackNetwork {

    public static void install(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(wifi).setConnectionInfo(info);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(up, "mTypeName", "WIFI");
            shadowOf(cm).setActiveNetworkInfo(up);
            context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

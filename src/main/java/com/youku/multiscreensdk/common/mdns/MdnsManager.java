/*
 * Process-wide singleton that picks the local IPv4 address and keeps one JmdnsService for it.
 * getMdnsService compares the current address with the one its service was made for and, when they
 * differ, closes the old service and makes a new one. The lookup reads the context from
 * MultiScreenSDKContext, so Wi-Fi is only consulted after initGlobalContext has run.
 */
package com.youku.multiscreensdk.common.mdns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Gives the TV's address on the local network and the mDNS service (JmDNS) bound to it. The
 * address is the Wi-Fi one when Wi-Fi is connected, otherwise the first IPv4 address of an
 * interface that is up and can multicast (wired TVs).
 */
public class MdnsManager {

    private static final String TAG = "MdnsManager";
    private static final MdnsManager instance = new MdnsManager();

    /**
     * Guarded, together with mdnsAddress, by the lock of getMdnsService.
     */
    private MdnsService mdnsService;
    /**
     * Text form of the address mdnsService was created for.
     */
    private String mdnsAddress;

    private MdnsManager() {
    }

    public static MdnsManager getInstance() {
        return instance;
    }

    public String getIpAddress() {
        return getLocalIpAddress();
    }

    public String getLocalIpAddress() {
        Context context = MultiScreenSDKContext.getGlobalContext();
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            // A 0 address, or no Wi-Fi info at all, falls through to the interface scan.
            int ip = info != null ? info.getIpAddress() : 0;
            if (ip != 0) {
                // The int holds the address lowest byte first, so 0x04030201 prints as 1.2.3.4.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        }
        try {
            // Interfaces come in the system's order, and the first IPv4 address of the first
            // interface that is up and supports multicast wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || !ni.supportsMulticast()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan is logged and ends in null.
            LogManager.e(TAG, "getLocalIpAddress : " + e);
        }
        return null;
    }

    /**
     * The local address as an InetAddress, or null (any address) when there is none.
     */
    public InetAddress getInetAddress() {
        String ip = getLocalIpAddress();
        try {
            return ip != null ? InetAddress.getByName(ip) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A new JmDNS service is made when the address changed since the last one.
     */
    public synchronized MdnsService getMdnsService() {
        String ip = getLocalIpAddress();
        // With no address at all the current service, possibly null, is returned unchanged.
        if (ip == null) {
            return mdnsService;
        }
        if (mdnsService == null || !ip.equals(mdnsAddress)) {
            if (mdnsService != null) {
                // The old instance is closed first so its JmDNS and registrations are released;
                // the new one opens lazily on first use.
                mdnsService.close();
            }
            mdnsAddress = ip;
            // getInetAddress looks the address up again, so it can differ from ip if the network
            // changed in between.
            mdnsService = new JmdnsService(getInetAddress());
        }
        return mdnsService;
    }
}

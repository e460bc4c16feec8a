/*
 * Shared constants: network-type names, a starting network-type value and Android's
 * connectivity-change broadcast action.
 */
package com.youku.multiscreen.util;

public class Constant {
    public static final String ETHERNET = "ethernet";
    public static final String WIFI = "WIFI";
    public static final int INIT_NET_TYPE = -100;
    public static final String CONNECTION_CAHNGE = "android.net.conn.CONNECTIVITY_CHANGE";
}

/*
 * Static SDK settings: default PID, version and product strings, a maximum mDNS search device
 * count, and two mutable boolean flags.
 */
package com.youku.multiscreensdk.common.config;

public class Constants {
    public static final String PID_DEFAULT = "YOUR_PID";
    public static final String VERSION = "1.1";
    public static final String PRODUCT = "YoukuTVAssistant";
    public static final int MAX_MDNS_SEARCH_DEVICES = 50;
    public static boolean DEBUG = true;
    public static boolean RELEASE = true;
}

/*
 * Static, process-wide values; AnalyticsBase.getInitInfo sets guid and gdid and reads pid.
 */
package com.youku.analytics.data;

/** Identity of this install as every report carries it: product id, device guid and gdid. */
public class Device {
    public static String pid;
    public static String guid;
    public static String gdid;
}

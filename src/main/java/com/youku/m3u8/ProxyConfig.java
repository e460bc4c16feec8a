/*
 * Every setting is a public mutable static with no locking and no range checks. A value written by
 * start-up code replaces the default for the whole process, and a value out of range passes
 * through unchanged. No field is derived from another; each stands alone.
 */
package com.youku.m3u8;

/**
 * Settings of the local m3u8/ts video proxy, copied at start-up from the server's proxy device
 * config (vo.ProxyDevicesConfig); the defaults here are that config's defaults.
 */
public class ProxyConfig {
    public static int IO_BUFFER_SIZE = 8000;
    public static int socketTimeout = 50000;
    public static int connTimeout = 10000;
    public static int readTimeout = 20000;
    public static int tsTryCount = 3;
    public static int reTrySleepMilliSecond = 1000;
    public static int m3u8Keyframe = -1;
    public static int tsTimeStampOffsetMS = 20;
    public static int maxRedirectCount = 3;
    public static boolean ignoreADDiscontinuityTag = false;
    public static boolean modifyADTS = false;
    public static boolean ignoreDiscontinuityTag = false;
    public static boolean modifyTS = false;
    public static boolean m3u8TransferEncodingChunked = false;
    public static boolean usePreLoad = false;
    public static boolean roundTSDuration = true;
    public static boolean canModifyCDN = true;
    public static boolean useDispatchMessageSendSTART = true;
}

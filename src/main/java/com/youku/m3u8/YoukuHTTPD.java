package com.youku.m3u8;

/**
 * The local HTTP server of the video proxy. Only its type is named here (the unused
 * YoukuTVBaseApplication.server field); this market app plays no video through the proxy.
 */
public class YoukuHTTPD {
}

/*
 * Holds the endpoint URLs and the tunable limits used across the package: session gap and report
 * interval in milliseconds, the event count that triggers an upload, and cache and send sizes.
 */
package com.youku.analytics;

public class Constants {
	public static final String OFFICIAL_URL = "http://sdk.analytics.example/sdk/data.json";
	public static final String TEST_URL = "http://test.sdk.analytics.example/sdk/data.json";
	public static boolean isTrackLocation = true;

	public static long sessionInternal = 30 * 1000;
	public static long reportInterval = 300 * 1000;
	public static int collectionSize = 30;
	public static boolean isTestHost = true;

	public static int cacheSize = 50 * 1024;

	public static int SEND_MAX_SIZE = 25 * 1024;

	public static float cachePersentage = 0.6f;

}

/*
 * Static helpers that read device facts: ANDROID_ID, connectivity, brand, model, OS release, and
 * the package names of installed apps whose names contain one of the listed parts.
 */
package com.youku.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Device facts for the push SDK: the ANDROID_ID (topic and client id prefix), the network state
 * and the base data that CollectDataManager reports.
 */
public class Device {

	/** Package name parts of the known security apps reported under "secsofts". */
	private static final String[] SAFE_APP_KEYS = { "qihoo", "tencent.qqpimsecure", "lbe.security",
			"kingsoft", "antivirus", "security" };

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes an empty string rather than null.
		return id == null ? "" : id;
	}

	public static boolean hasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No manager, or no active network, counts as offline.
		return info != null && info.isConnected();
	}

	public static String getMobileBrand() {
		return Build.BRAND;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getDeviceSDKVersion() {
		// The release string, not the numeric API level.
		return Build.VERSION.RELEASE;
	}

	/** Installed security apps, their package names joined by commas. */
	public static String getInstalledSafeApps(Context context) {
		StringBuilder sb = new StringBuilder();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo p : packages) {
			for (String key : SAFE_APP_KEYS) {
				// This is a substring test, so a part matches anywhere in a package name. The
				// break stops a package that matches several parts from being listed twice.
				if (p.packageName.contains(key)) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(p.packageName);
					break;
				}
			}
		}
		// Returns an empty string when no package matched.
		return sb.toString();
	}
}

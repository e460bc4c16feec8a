/*
 * Static helpers that format byte counts and fill a NativeApp's size fields. fetchAllAppsSize runs
 * getNativeAppSizeInfo for each app. That method asks PackageManager for code, data and cache
 * sizes through a reflected getPackageSizeInfo call, and an observer stores the results. If that
 * call throws, it falls back to the length of the app's source file.
 */
package com.youku.tv.app.market.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.text.TextUtils;

import com.youku.tv.app.nativeapp.NativeApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class PackageInfoUtil {
	private PackageInfoUtil() {
	}

	/**
	 * Divides by 1024 at most three times, each time the value is over 900. For example, 1,500,000
	 * becomes 1464.84K, then 1.43M. 950 bytes gives 0.93K.
	 */
	public static String formatFileSize(long number) {
		float result = number;
		String suffix = "B";
		if (result > 900) {
			suffix = "K";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "M";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "G";
			result = result / 1024;
		}
		// String.format without a locale uses the default locale, so the decimal separator can
		// vary.
		return String.format("%.2f", result) + suffix;
	}
	
	// 获取缓存和安装包大小
	public static void fetchAllAppsSize(final PackageManager pm,
			final List<NativeApp> result) {
		// Null or empty input returns without doing anything.
		if (pm == null || result == null || result.size() == 0)
			return;

		for (final NativeApp app : result) {
			getNativeAppSizeInfo(pm, app);
		}
	}

	public static void getNativeAppSizeInfo(PackageManager pm,
			final NativeApp app) {
		if (pm == null || app == null || TextUtils.isEmpty(app.getPackageName()))
			return;
		
		try {
			// The size query is looked up by reflection. Any failure to find or invoke it goes to
			// the file-length fallback below.
			Method getPackageSizeInfoForRemoteMethod = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfoForRemoteMethod.invoke(pm, app.getPackageName(),
					new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded) throws RemoteException {
							// The observer sets the fields when the stats arrive, which can be
							// after the call has returned.
							long totalSize = pStats.codeSize + pStats.dataSize
									+ pStats.cacheSize;
							
							String totalSizeStr = formatFileSize(totalSize);

							app.setTotalSize(totalSize);
							app.setTotalSizeStr(totalSizeStr);
							app.setCacheSize(pStats.cacheSize);
						}
					});
		} catch (Exception e) {
			// The fallback gives only the file length and leaves the cache size unset. A null
			// source dir makes the File constructor throw, which sets the fixed unknown text.
			try {
				long totalSize = new File(app.getSourceDir()).length();
				String totalSizeStr = formatFileSize(totalSize);
				
				app.setTotalSize(totalSize);
				app.setTotalSizeStr(totalSizeStr);
			} catch (Exception e1) {
				app.setTotalSizeStr("未知");
			}
		}
	}


}

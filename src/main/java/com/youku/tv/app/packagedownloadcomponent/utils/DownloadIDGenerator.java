/*
 * Builds a download ID as the decimal string of the package name's hash plus the version code; an
 * empty or null name counts as 0.
 */
package com.youku.tv.app.packagedownloadcomponent.utils;

import android.text.TextUtils;

public class DownloadIDGenerator {
	public static String genDownloadID(String packageName, int versionCode){
		int tmp = 0;
		if(!TextUtils.isEmpty(packageName)){
			tmp += packageName.hashCode();
		}
		return String.valueOf(tmp + versionCode);
	}
}

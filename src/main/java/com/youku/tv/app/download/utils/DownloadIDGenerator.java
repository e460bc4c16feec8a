/*
 * Derives a download id string from package name and version code.
 */
package com.youku.tv.app.download.utils;

import android.text.TextUtils;

public class DownloadIDGenerator {

    /**
     * Wrapping int sum of the package hash and version, as in DownloadInfo.hashCode. A null or
     * empty package with version 3 gives "3".
     */
    public static String genDownloadID(String pkgName, int versionCode){
        int result = 0;
        if (!TextUtils.isEmpty(pkgName)) {
            result += pkgName.hashCode();
        }
        result += versionCode;

        return String.valueOf(result);
    }
}

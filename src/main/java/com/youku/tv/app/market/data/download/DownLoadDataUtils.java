/*
 * Builds a download id string from a package name's hash plus a version code, the same formula as
 * MarketDownloadResult.hashCode.
 */
package com.youku.tv.app.market.data.download;

import android.text.TextUtils;

public class DownLoadDataUtils {

    public static String genDownloadID(String packageName, int versionCode){
        int hashcode = 0;
        if(!TextUtils.isEmpty(packageName)){
            hashcode +=packageName.hashCode() ;
        }
        // The int sum wraps on overflow. An empty or null name contributes 0.
        return String.valueOf(hashcode+versionCode);
    
    }
    
    
    
    
}

/*
 * Plain mutable description of a download to enqueue, with APK identity fields defaulting to empty
 * strings and version -1.
 */
package com.youku.tv.app.download;

public class DownloadRequest {
    public String mUrl = "";
    public String mName = "";
    public long mTotalSize;
    public String mFilePath = "";

    // --apk info--
    public String mPackageName = "";
    public int mVersionCode = -1;
    public String mVersionName = "";
    public String mIconUrl = "";
    public int mFromOtherApp = 0;
    /**
     * Neither constructor sets this, so it stays empty until assigned directly.
     */
    public String downloadId = "";

    public DownloadRequest(String url, String name, String pkgName, String versionName,
            int versionCode, String iconUrl, long totalSize) {
        // The shorter form sets mFromOtherApp to 0.
        this(url, name, pkgName, versionName, versionCode, iconUrl, totalSize, 0);
    }

    public DownloadRequest(String url, String name, String pkgName, String versionName,
            int versionCode, String iconUrl, long totalSize, int fromOtherApp) {
        this.mUrl = url;
        this.mName = name;
        this.mTotalSize = totalSize;
        this.mPackageName = pkgName;
        this.mVersionCode = versionCode;
        this.mIconUrl = iconUrl;
        this.mVersionName = versionName;
        this.mFromOtherApp = fromOtherApp;
    }

}

/*
 * Holds one installed app's metadata: package and version, install time, upgrade target,
 * pin-to-top state, visibility and storage sizes. Most members are plain getters and setters.
 * setResolveInfo loads the launcher label and icon once through the PackageManager and caches
 * them, so the label and icon getters return those cached values. Two instances are equal when
 * both carry the same non-empty package name; otherwise equality falls back to identity.
 */
package com.youku.tv.app.nativeapp;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Calendar;

public class NativeApp {
    private String sourceDir;
    private String packageName;
    private String versionName;
    private int versionCode;
    private long installTime;
    private boolean mIsUpgrade;
    /**
     * Version code and download URL of an available upgrade; they go with mIsUpgrade.
     */
    private int mUpgradeVersionCode;
    private String mUpgradeUrl;
    private String mIconUrl;
    private String mResolveInfoLabel;
    private Drawable mResolveInfoIcon;
    /**
     * When the app was pinned to the top, alongside the mIsTop flag.
     */
    private long mTopTime;
    private boolean mIsTop;
    private ResolveInfo mResolveInfo;
    /**
     * Defaults to true, so an app counts as visible until setVisible(false) is called.
     */
    private boolean isVisible = true;

    private long totalSize;
    /**
     * application's cache dir size
     */
    private long cacheSize;

    /**
     * total size of formated string
     */
    private String totalSizeStr;

    public NativeApp(){
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getTopTime() {
        return mTopTime;
    }

    public void setTopTime(long topTime) {
        this.mTopTime = topTime;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    public ResolveInfo getResolveInfo() {
        return mResolveInfo;
    }

    /**
     * The ResolveInfo must be stored before getName and getIcon run, because both read
     * mResolveInfo. A null info makes getName throw a NullPointerException.
     */
    public void setResolveInfo(ResolveInfo info, PackageManager pm) {
        this.mResolveInfo = info;
        this.mResolveInfoLabel = getName(pm);
        this.mResolveInfoIcon = getIcon(pm);
    }

    public boolean isUpgrade() {
        return mIsUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.mIsUpgrade = isUpgrade;
    }

    public int getUpgradeVersionCode() {
        return mUpgradeVersionCode;
    }

    public void setUpgradeVersionCode(int code) {
        this.mUpgradeVersionCode = code;
    }

    public String getUpgradeUrl() {
        return mUpgradeUrl;
    }

    public void setUpgradeUrl(String url) {
        this.mUpgradeUrl = url;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public void setIconUrl(String url) {
        this.mIconUrl = url;
    }

    private String getName(PackageManager pm) {
        // Falls back to the activity's class name when the loaded label is empty.
        String ret = mResolveInfo.loadLabel(pm).toString();

        if (TextUtils.isEmpty(ret)) {
            ret = this.getResolveInfo().activityInfo.name;
        }

        return ret;
    }

    private Drawable getIcon(PackageManager pm) {
        return mResolveInfo.loadIcon(pm);
    }

    public String getResolveInfoLabel() {
        return this.mResolveInfoLabel;
    }

    public Drawable getResolveInfoIcon() {
        return this.mResolveInfoIcon;
    }

    @SuppressLint("NewApi")
    @Override
    public String toString() {
        long installTime = getInstallTime();

        // Calendar months are zero-based, hence the +1 below. The minute is not zero-padded, so
        // five minutes past the hour prints as ":5".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(installTime);

        StringBuilder sb = new StringBuilder();
        sb.append(c.get(Calendar.YEAR))
                .append("年")
                .append(c.get(Calendar.MONTH) + 1)
                .append("月")
                .append(c.get(Calendar.DAY_OF_MONTH))
                .append("日")
                .append(c.get(Calendar.HOUR_OF_DAY))
                .append(":")
                .append(c.get(Calendar.MINUTE));

        // The raw millisecond value goes on a third line after the formatted time.
        return getPackageName() + "\n" + "installed on:" + sb.toString() + "\n" + installTime;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getTotalSizeStr() {
        return totalSizeStr;
    }

    public void setTotalSizeStr(String totalSizeStr) {
        this.totalSizeStr = totalSizeStr;
    }

    @Override
    public boolean equals(Object o) {
        // Compares class names exactly, so an instance of a subclass never matches by package
        // name.
        if (o != null
                && o.getClass().getName().equals(NativeApp.class.getName())) {
            NativeApp o2 = (NativeApp) o;

            if (!TextUtils.isEmpty(o2.getPackageName())
                    && !TextUtils.isEmpty(this.getPackageName())
                    && o2.getPackageName().equals(
                    this.getPackageName())) {
                return true;
            }
        }

        // Object's identity check, reached when either package name is empty or the names differ.
        return super.equals(o);
    }
}

/*
 * Holds an app's display label, its pinyin form, package name and class name in public, non-final
 * fields; the constructor takes label and pinyin before package and class.
 */
package cn.gardario.vui.modes;

/**
 * 应用信息，用来储存应用资料
 * 
 * 
 */
public class AppInfo {
    public String mAppLabel = null;
    public String mPackageName = null;
    public String mClassName = null;
    public String mAppLabelPinyin = null;
    
    public AppInfo(String appLabel, String appLabelPinyin, String packageName, String className) {
        this.mAppLabel = appLabel;
        this.mAppLabelPinyin = appLabelPinyin;
        this.mPackageName = packageName;
        this.mClassName = className;
    }
}

/*
 * Plain bean of strings with one getter and setter per field and no checks, so every field stays
 * null until set.
 */
package com.youku.multiscreensdk.common.context;

/**
 * The third-party app a command comes from (or the app hosting the SDK): ids, product, version and
 * device model. Filled by fastjson from the phone's app-info frame, the "sourceAppInfo" of a
 * command and the host's initAppInfo.
 */
public class AppInfo {

    /**
     * Separate from thirdAppPid; initThirdPartyAppInfo in MultiScreenSDKContext never sets it, so
     * there it stays null.
     */
    private String pid;
    /**
     * Filled from the pid argument of initThirdPartyAppInfo.
     */
    private String thirdAppPid;
    private String thirdAppGuid;
    private String thirdAppProduct;
    private String thirdAppVersion;
    private String thirdAppModel;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThirdAppPid() {
        return thirdAppPid;
    }

    public void setThirdAppPid(String thirdAppPid) {
        this.thirdAppPid = thirdAppPid;
    }

    public String getThirdAppGuid() {
        return thirdAppGuid;
    }

    public void setThirdAppGuid(String thirdAppGuid) {
        this.thirdAppGuid = thirdAppGuid;
    }

    public String getThirdAppProduct() {
        return thirdAppProduct;
    }

    public void setThirdAppProduct(String thirdAppProduct) {
        this.thirdAppProduct = thirdAppProduct;
    }

    public String getThirdAppVersion() {
        return thirdAppVersion;
    }

    public void setThirdAppVersion(String thirdAppVersion) {
        this.thirdAppVersion = thirdAppVersion;
    }

    public String getThirdAppModel() {
        return thirdAppModel;
    }

    public void setThirdAppModel(String thirdAppModel) {
        this.thirdAppModel = thirdAppModel;
    }
}

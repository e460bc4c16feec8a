package cn.gardario.proguard;

/** Stand-in for the Baidu location SDK's client options; it keeps the settings. */
class BaiduLocationOptions {
    boolean needAddress;
    String addrType;
    String coorType;
    boolean openGps;
    int scanSpan;

    void setIsNeedAddress(boolean need) { needAddress = need; }
    void setAddrType(String type) { addrType = type; }
    void setCoorType(String type) { coorType = type; }
    void setOpenGps(boolean open) { openGps = open; }
    void setScanSpan(int ms) { scanSpan = ms; }
}

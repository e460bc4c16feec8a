package cn.gardario.proguard;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not in the tree). It has no location
 * source: start/stop/requestLocation change only its state, so a Baidu location request ends in
 * the caller's timeout.
 */
class BaiduLocationClient {
    private BaiduLocationListener listener;
    private BaiduLocationOptions options;
    private boolean started;

    BaiduLocationClient(Context context) {
    }

    void registerLocationListener(BaiduLocationListener listener) { this.listener = listener; }
    void setLocOption(BaiduLocationOptions options) { this.options = options; }
    boolean isStarted() { return started; }
    void start() { started = true; }
    void stop() { started = false; }

    void requestLocation() {
    }
}

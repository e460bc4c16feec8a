package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;

import java.util.HashMap;

/**
 * Announces the TV server on the LAN. This build sends no announcement packets (network traffic
 * stays on this machine); it only records what would be announced.
 */
class ServiceAnnouncer {
    private final Context context;
    private final String vendor;
    private HashMap userInfo = new HashMap();
    private boolean started;

    ServiceAnnouncer(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    void setUserInfo(HashMap info) { userInfo = info; }

    void start(TalkSink sink) {
        started = true;
        LogUtil.d("ServiceAnnouncer", "announce " + vendor + " " + userInfo);
    }

    void start(String ip, int port) {
        started = true;
        LogUtil.d("ServiceAnnouncer", "announce " + vendor + " at " + ip + ":" + port);
    }

    void stop() {
        started = false;
    }
}

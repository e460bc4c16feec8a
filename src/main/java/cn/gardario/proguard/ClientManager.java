package cn.gardario.proguard;

import android.content.Context;

/**
 * Phone-side LAN scan for TV servers. This build sends no discovery packets (network traffic stays
 * on this machine): startScan checks this device's own loopback server, and servers elsewhere are
 * reached by IP (IControlOperate.connect / startCheckIps).
 */
class ClientManager {
    private final Context context;
    private final String vendor;
    private TalkSource listener;
    private ControlSocket probe;

    ClientManager(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    void setListener(TalkSource listener) { this.listener = listener; }

    void startScan() {
        probe = new ControlSocket(vendor);
        probe.setListener(listener);
        java.util.ArrayList ips = new java.util.ArrayList();
        ips.add("127.0.0.1");
        probe.startCheck(cn.gardario.preference.PreferenceConfig.vuiSocketPort,
                cn.gardario.preference.PreferenceConfig.vuiSocketPort, ips, 1000);
    }

    void stopScan() {
        if (probe != null) probe.stopCheck();
    }
}

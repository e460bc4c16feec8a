/*
 * Each scan runs on its own thread: it opens a JmDNS browser on this device's address, collects
 * the distinct IPv4 addresses of matching services, closes the browser, then passes the list to a
 * fresh ControlSocket that probes one port per address. The browser and probe of the latest scan
 * sit in fields so stopScan can close and stop them from any thread.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Phone-side LAN scan for TV voice servers: browses mDNS (JmDNS) on this device's address for the
 * records ServiceAnnouncer publishes, keeps those of the same vendor and hands their addresses to
 * ControlSocket.startCheck, whose listener hears of each TV it can reach. stopScan() ends both.
 */
class ClientManager {
    /** How long a scan listens: a new JmDNS sends its first query only after probing its own name (about 4 s). */
    private static final int BROWSE_MS = 6000;

    private final Context context;
    private final String vendor;
    private TalkSource listener;
    private ControlSocket probe;
    /**
     * volatile because the scan thread writes it and stopScan reads it on the caller's thread.
     */
    private volatile JmDNS dns;
    private volatile boolean scanning;

    ClientManager(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    void setListener(TalkSource listener) { this.listener = listener; }

    void startScan() {
        // Ends any earlier scan first, so at most one browser and probe are current.
        stopScan();
        final String ip = NetworkUtil.getIpAddress(context);
        if (TextUtils.isEmpty(ip)) {
            LogUtil.e("ClientManager", "no network address to scan from");
            return;
        }
        scanning = true;
        probe = new ControlSocket(vendor);
        probe.setListener(listener);
        // The thread keeps its own probe, so a later scan replacing the probe field does not
        // redirect this one.
        final ControlSocket check = probe;
        new Thread("ClientManager-scan") {
            @Override
            public void run() {
                ArrayList ips = new ArrayList();
                JmDNS browser = null;
                try {
                    browser = JmDNS.create(InetAddress.getByName(ip), null);
                    dns = browser;
                    for (ServiceInfo info : browser.list(ServiceAnnouncer.SERVICE_TYPE, BROWSE_MS)) {
                        // Services of other vendors under the same type are skipped; a missing
                        // vendor property never matches.
                        if (vendor.equals(info.getPropertyString("vendor"))) {
                            for (Inet4Address address : info.getInet4Addresses()) {
                                // A server listed on several records yields its address once.
                                if (!ips.contains(address.getHostAddress())) ips.add(address.getHostAddress());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("ClientManager", "scan on " + ip + " failed: " + e.getMessage());
                } finally {
                    // Closed on every path, whether the listing succeeded or threw.
                    close(browser);
                }
                LogUtil.d("ClientManager", "servers of " + vendor + ": " + ips);
                // A stopScan during the listing clears scanning, so no probe starts.
                if (scanning && !ips.isEmpty()) {
                    // Same port at both ends of the range: exactly one port per address is tried,
                    // each connect waiting up to vuiSocketMaxWait.
                    check.startCheck(PreferenceConfig.vuiSocketPort, PreferenceConfig.vuiSocketPort, ips,
                            PreferenceConfig.vuiSocketMaxWait);
                }
            }
        }.start();
    }

    void stopScan() {
        scanning = false;
        close(dns);
        if (probe != null) probe.stopCheck();
    }

    private static void close(JmDNS browser) {
        if (browser != null) {
            try {
                browser.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}

/*
 * start builds the TXT map on the caller's thread, then a worker creates JmDNS and registers the
 * record. A generation counter, guarded by the object's lock, links each worker to its start: stop
 * bumps it, so a worker that finishes creating JmDNS after a stop closes it instead of publishing.
 * Only one announcement is live at a time, since every start stops the last.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Announces the TV's voice server on the LAN over mDNS (JmDNS): a SERVICE_TYPE record on this
 * device's address with the TCP port and TXT entries vendor and the user info (UUID, NAME). A
 * phone's ClientManager finds it by the vendor. stop() withdraws it.
 */
class ServiceAnnouncer {
    static final String SERVICE_TYPE = "_gardario-vui._tcp.local.";

    private final Context context;
    private final String vendor;
    private HashMap userInfo = new HashMap();
    private JmDNS dns;
    private int generation;

    ServiceAnnouncer(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    void setUserInfo(HashMap info) { userInfo = info; }

    /** Announces the server that TcpServer runs on vuiSocketPort. */
    void start(TalkSink sink) {
        // Announces on this device's current address; with none, nothing is announced.
        start(NetworkUtil.getIpAddress(context), PreferenceConfig.vuiSocketPort);
    }

    void start(final String ip, final int port) {
        final int mine;
        synchronized (this) {
            stop();
            // Captured in the same locked block as the stop, so no other start can slip between
            // them.
            mine = generation;
        }
        if (TextUtils.isEmpty(ip)) {
            LogUtil.e("ServiceAnnouncer", "no network address to announce on");
            return;
        }
        final Map<String, String> txt = new HashMap<String, String>();
        txt.put("vendor", vendor);
        for (Iterator it = userInfo.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Values are turned into text, so a null value becomes "null".
            txt.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // registration probes the name for a few seconds: off the caller's thread
        new Thread("ServiceAnnouncer") {
            @Override
            public void run() {
                try {
                    JmDNS created = JmDNS.create(InetAddress.getByName(ip), null);
                    synchronized (ServiceAnnouncer.this) {
                        if (mine != generation) { // stopped meanwhile
                            created.close();
                            return;
                        }
                        // Set before registering, so a stop during registration still unregisters
                        // and closes it.
                        dns = created;
                    }
                    // The instance name is the vendor, a space and the UUID entry, "null" when
                    // absent; weight and priority are 0.
                    created.registerService(ServiceInfo.create(SERVICE_TYPE, vendor + " " + txt.get("UUID"), port, 0, 0, txt));
                    LogUtil.d("ServiceAnnouncer", "announced " + vendor + " at " + ip + ":" + port);
                } catch (Exception e) {
                    LogUtil.e("ServiceAnnouncer", "cannot announce on " + ip + ": " + e.getMessage());
                }
            }
        }.start();
    }

    synchronized void stop() {
        generation++;
        if (dns != null) {
            dns.unregisterAllServices();
            try {
                dns.close();
            } catch (IOException e) {
                // closed
            }
            dns = null;
        }
    }
}

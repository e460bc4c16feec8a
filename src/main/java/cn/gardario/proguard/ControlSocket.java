/*
 * One background thread walks the address list in order, trying each port of the range with a
 * connect timeout, and reports an address once on its first open port. stopCheck clears a shared
 * flag that both ends the walk and silences reports.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/** Checks a list of addresses for a TV server on a port range and reports each one found. */
class ControlSocket {
    private final String vendor;
    private HashMap userInfo = new HashMap();
    private TalkSource listener;
    private volatile boolean checking;

    ControlSocket(String vendor) {
        this.vendor = vendor;
    }

    void setUserInfo(HashMap info) { userInfo = info; }
    void setListener(TalkSource listener) { this.listener = listener; }

    void startCheck(final int fromPort, final int toPort, final ArrayList ips, final int maxWait) {
        checking = true;
        new Thread("ControlSocket-check") {
            @Override
            public void run() {
                for (Object ip : ips) {
                    for (int port = fromPort; port <= toPort && checking; port++) {
                        // The probe socket is closed right after the attempt; the listener gets
                        // only the address, not the port.
                        try (Socket s = new Socket()) {
                            s.connect(new InetSocketAddress(String.valueOf(ip), port), maxWait);
                            if (checking && listener != null) listener.onServerFound(String.valueOf(ip));
                            // Moves on to the next address once one port answers.
                            break;
                        } catch (IOException e) {
                            // nothing there
                        }
                    }
                }
                // Cleared when the walk finishes, so the flag also tells whether a walk is
                // running.
                checking = false;
            }
        }.start();
    }

    void stopCheck() {
        checking = false;
    }
}

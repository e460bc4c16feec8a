/*
 * Each connect starts a worker thread that dials with retries, sends the user-info line, reports
 * the result, starts an optional heartbeat thread and then reads lines until the socket fails or
 * times out. A generation counter ties each worker to the connect call that started it: disconnect
 * bumps it, so older workers stop retrying, drop late sockets and stay silent. send is
 * synchronized on the client, the same lock that guards installing and clearing the socket.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The phone side's connection to a TV's TcpServer: connects (retrying), introduces itself with
 * its user info, sends heartbeats and messages as lines, hands received lines to the TalkSource.
 */
class ControlClient {
    private final String vendor;
    /**
     * Used as read timeout only when no heartbeat timeout is set.
     */
    private int soTimeout;
    private int connectTimeout = 5000;
    private int reconnectTimes;
    private int heartbeatTimeout;
    private int heartbeatInterval;
    private HashMap userInfo = new HashMap();
    private volatile Socket socket;
    /**
     * Bumped by every disconnect, including the one connect makes first, which retires the
     * previous worker.
     */
    private volatile int generation;

    ControlClient(String vendor) {
        this.vendor = vendor;
    }

    void setSoTimeout(int ms) { soTimeout = ms; }
    void setConnectTimeout(int ms) { connectTimeout = ms; }
    void setReconnectTimes(int n) { reconnectTimes = n; }
    void setHeartbeatTimeout(int ms) { heartbeatTimeout = ms; }
    void setHeartbeatInterval(int ms) { heartbeatInterval = ms; }
    void setUserInfo(HashMap info) { userInfo = info; }

    void connect(final String ip, final int port, final TalkSource source) {
        disconnect();
        final int gen = generation;
        new Thread("ControlClient") {
            @Override
            public void run() {
                Socket s = null;
                // reconnectTimes 2 allows up to three attempts; a disconnect meanwhile ends the
                // loop early.
                for (int i = 0; i <= reconnectTimes && s == null && gen == generation; i++) {
                    try {
                        s = new Socket();
                        s.connect(new InetSocketAddress(ip, port), connectTimeout);
                        // With a heartbeat timeout, a silent server makes readLine throw after
                        // that time, which ends the connection.
                        s.setSoTimeout(heartbeatTimeout > 0 ? heartbeatTimeout : soTimeout);
                    } catch (IOException e) {
                        s = null;
                    }
                }
                if (s == null) {
                    if (source != null && gen == generation) source.onConnectResult(-1);
                    return;
                }
                synchronized (ControlClient.this) {
                    // A disconnect during dialing retires this worker, so its socket is closed and
                    // nothing is reported.
                    if (gen != generation) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            // already closed
                        }
                        return;
                    }
                    socket = s;
                }
                // The first line introduces the client; a missing UUID or NAME is sent as the text
                // null.
                send("{\"type\":\"PROTOCAL_USER_INFO\",\"UUID\":\"" + userInfo.get("UUID") + "\",\"NAME\":\""
                        + userInfo.get("NAME") + "\",\"vendor\":\"" + vendor + "\"}");
                // If disconnect ran after the socket was installed, this worker stops before
                // announcing success.
                if (socket != s) return;
                if (source != null) source.onConnectResult(0);
                startHeartbeat(s);
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Heartbeats only keep the read timeout from expiring and never reach the
                        // source.
                        if (line.contains("\"PROTOCAL_HEARTBEAT\"")) continue;
                        if (source != null) source.onReceive(line);
                    }
                } catch (IOException e) {
                    LogUtil.d("ControlClient", "connection ended: " + e.getMessage());
                }
                // Only the worker whose socket is still current clears it and reports
                // onDisconnect; after an explicit disconnect the source hears nothing.
                boolean wasCurrent = socket == s;
                if (wasCurrent) socket = null;
                if (wasCurrent && source != null) source.onDisconnect(-1);
            }
        }.start();
    }

    private void startHeartbeat(final Socket s) {
        if (heartbeatInterval <= 0) return;
        new Thread("ControlClient-heartbeat") {
            @Override
            public void run() {
                // Ends once the socket is replaced or cleared, checked after each sleep.
                while (socket == s) {
                    try {
                        Thread.sleep(heartbeatInterval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (socket == s) send("{\"type\":\"PROTOCAL_HEARTBEAT\"}");
                }
            }
        }.start();
    }

    synchronized boolean send(String data) {
        Socket s = socket;
        if (s == null) return false;
        try {
            OutputStream out = s.getOutputStream();
            out.write((data.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void disconnect() {
        Socket s;
        synchronized (this) {
            // Done under the lock the worker uses to install its socket, so a worker either
            // installs first and gets closed here, or sees the new generation; the close happens
            // outside the lock.
            generation++;
            s = socket;
            socket = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}

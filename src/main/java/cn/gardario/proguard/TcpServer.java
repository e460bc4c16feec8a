/*
 * Listens on a TCP port and accepts clients on one thread, then reads each client's lines on a
 * thread of its own and hands them to a TalkSink. start must be called before anything is served,
 * a second start while a socket is open does nothing, and stop closes the listening socket and
 * every tracked client. The clients list is shared by the accept thread, the client threads and
 * the caller, so every access holds its lock. Heartbeat and user-info lines are handled here;
 * every other line goes to the sink unchanged.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The TV's voice-control TCP server. Each message is one line of TransferData
 * JSON. A client first sends a line {"type":"PROTOCAL_USER_INFO","UUID":..,"NAME":..} or any
 * message; heartbeat lines {"type":"PROTOCAL_HEARTBEAT"} are answered and not passed on. A
 * client silent for longer than the heartbeat timeout is dropped.
 */
class TcpServer {
    private final String vendor;
    /**
     * Per-client read timeout in ms, used only when heartbeatTimeout is not positive.
     */
    private int soTimeout;
    /**
     * When positive, this becomes each accepted socket's read timeout, so a client that sends
     * nothing for this long ends with SocketTimeoutException.
     */
    private int heartbeatTimeout;
    private int heartbeatInterval;
    private HashMap userInfo = new HashMap();
    private ServerSocket serverSocket;
    /**
     * Connections currently being served, guarded by synchronizing on the list itself.
     */
    private final ArrayList<ClientConnection> clients = new ArrayList<ClientConnection>();

    TcpServer(String vendor) {
        this.vendor = vendor;
    }

    void setSoTimeout(int ms) { soTimeout = ms; }
    void setHeartbeatTimeout(int ms) { heartbeatTimeout = ms; }
    void setHeartbeatInterval(int ms) { heartbeatInterval = ms; }
    void setUserInfo(HashMap info) { userInfo = info; }

    /**
     * Returns -1 before start or after stop; otherwise the bound port, which is how a caller
     * learns the port when start was given 0.
     */
    int getLocalPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    void start(int port, final TalkSink sink) {
        // Already listening: the call is ignored, including its port and sink.
        if (serverSocket != null) return;
        try {
            // Allows a backlog of 5 pending connections.
            serverSocket = new ServerSocket(port, 5);
        } catch (IOException e) {
            LogUtil.e("TcpServer", "cannot listen on " + port + ": " + e.getMessage());
            return;
        }
        // The accept thread keeps its own reference, so after stop nulls the field the loop still
        // sees isClosed and exits.
        final ServerSocket ss = serverSocket;
        new Thread("TcpServer-accept") {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        // Example: heartbeatTimeout 30000 with soTimeout 5000 gives 30000;
                        // heartbeatTimeout 0 gives 5000, and both 0 means reads never time out.
                        int timeout = heartbeatTimeout > 0 ? heartbeatTimeout : soTimeout;
                        s.setSoTimeout(timeout);
                        serve(new ClientConnection(s), sink);
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }.start();
    }

    /**
     * Adds the connection to the list before its reader thread starts, so stop can close it even
     * before its first line arrives.
     */
    private void serve(final ClientConnection conn, final TalkSink sink) {
        synchronized (clients) {
            clients.add(conn);
        }
        new Thread("TcpServer-client") {
            @Override
            public void run() {
                // Set on the first non-blank line. A client that never sends one is never reported
                // as connected or as disconnected.
                boolean announced = false;
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getSocket().getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Blank and whitespace-only lines are skipped and do not count as the
                        // first line.
                        if (line.trim().length() == 0) continue;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(line);
                        } catch (Exception e) {
                            // not JSON: passed on as it is
                        }
                        // Lines that are not JSON get type "", so they reach onReceive as data.
                        String type = json == null ? "" : json.optString("type");
                        // UUID and NAME are stored before the announce below, so when the first
                        // line is user info, onClientConnected can already read them from the
                        // connection.
                        if ("PROTOCAL_USER_INFO".equals(type)) {
                            HashMap info = new HashMap();
                            info.put("UUID", json.optString("UUID"));
                            info.put("NAME", json.optString("NAME"));
                            conn.setUserInfo(info);
                        }
                        if (!announced) {
                            announced = true;
                            if (sink != null) sink.onClientConnected(conn);
                        }
                        // Heartbeats get one reply naming the vendor and never reach onReceive.
                        // User-info lines are consumed here as well.
                        if ("PROTOCAL_HEARTBEAT".equals(type)) {
                            conn.send("{\"type\":\"PROTOCAL_HEARTBEAT\",\"vendor\":\"" + vendor + "\"}");
                        } else if (!"PROTOCAL_USER_INFO".equals(type) && sink != null) {
                            sink.onReceive(conn, line);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    LogUtil.d("TcpServer", "client timed out");
                } catch (IOException e) {
                    // connection closed
                }
                // Runs after every ending (end of stream, timeout or I/O error). The sink hears of
                // the disconnect only once the connection is closed and out of the list.
                conn.close();
                synchronized (clients) {
                    clients.remove(conn);
                }
                if (announced && sink != null) sink.onClientDisconnected(conn);
            }
        }.start();
    }

    /**
     * Closing the listening socket ends the accept loop. Closing each client makes its readLine
     * fail, and that client's thread then runs its own removal and disconnect callback.
     */
    void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        // Nulled so that a later start may listen again.
        serverSocket = null;
        synchronized (clients) {
            for (Iterator<ClientConnection> it = clients.iterator(); it.hasNext();) {
                it.next().close();
            }
            clients.clear();
        }
    }
}

/*
 * Builds DeviceInfo records from client connections for listeners that want more than a host
 * address. The plain serverListener takes precedence: when it is set, server3Listener never
 * receives connect or disconnect events.
 */
package cn.gardario.proguard;

import cn.gardario.vui.util.DeviceInfo;

import java.util.HashMap;

/**
 * Holds the talk manager for the TalkSink role: hands each message from a phone to
 * parseServerMessage and reports clients coming and going to the server listener.
 */
final class TalkSinkHolder implements TalkSink {
    final RecognizerTalkManager talk;

    TalkSinkHolder(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    /**
     * Fills a DeviceInfo from the connection's user info map and socket address. A null map gives
     * empty UUID and name, while a map lacking those keys gives null values.
     */
    private static DeviceInfo device(ClientConnection conn) {
        DeviceInfo device = new DeviceInfo();
        HashMap info = conn.getUserInfo();
        device.setUUID(info == null ? "" : (String) info.get("UUID"));
        device.setFriendlyName(info == null ? "" : (String) info.get("NAME"));
        device.setHost(conn.getSocket().getInetAddress().getHostAddress());
        return device;
    }

    @Override
    public void onClientConnected(ClientConnection conn) {
        if (talk.serverListener != null) {
            talk.serverListener.onConnectClient(conn.getSocket().getInetAddress().getHostAddress());
        } else if (talk.server3Listener != null) {
            talk.server3Listener.onConnectClient(device(conn));
        }
    }

    @Override
    public void onClientDisconnected(ClientConnection conn) {
        // Compared by identity, so the current client is cleared only when that same connection
        // leaves.
        if (talk.currentClientConn == conn) {
            talk.currentClientConn = null;
        }
        if (talk.serverListener != null) {
            talk.serverListener.onDisconnectClient(conn.getSocket().getInetAddress().getHostAddress());
        } else if (talk.server3Listener != null) {
            talk.server3Listener.onDisconnectClient(device(conn));
        }
    }

    @Override
    public void onReceive(ClientConnection conn, String data) {
        talk.parseServerMessage(conn, data);
    }
}

/*
 * TcpServer calls onClientConnected after a client's first non-blank line, onReceive for each data
 * line, and onClientDisconnected once that client ends.
 */
package cn.gardario.proguard;

/** Events of the TV-side TCP server (TcpServer) and its announcer. */
interface TalkSink {
    void onClientConnected(ClientConnection conn);

    void onClientDisconnected(ClientConnection conn);

    void onReceive(ClientConnection conn, String data);
}

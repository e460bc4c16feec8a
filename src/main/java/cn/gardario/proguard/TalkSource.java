/*
 * Callbacks the control connection reports to; data and each found server's IP arrive as plain
 * strings.
 */
package cn.gardario.proguard;

/** Events of the phone-side (control) connection: connect result, disconnect, data, servers found. */
interface TalkSource {
    /** 0 connected, negative on failure. */
    void onConnectResult(int result);

    void onDisconnect(int reason);

    void onReceive(String data);

    void onServerFound(String ip);
}

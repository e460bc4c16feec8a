/*
 * setServerListener takes a plain Object, so the implementation, not the compiler, decides which
 * listener interface it must implement.
 */
package cn.gardario.vui.server;

/** The TV side of the LAN voice channel: a TCP server for phone remotes. */
public interface IServerOperate {
    String getServerIpAddress();

    boolean hasControlConnected();

    void sendCustomDataToControl(String data);

    void setName(String name);

    void setServerListener(Object listener);

    void startServer();

    void stopServer();
}

/*
 * Callback set for the TV server in which clients are known only by address; the channel and
 * volume events pass their type and value as untyped strings.
 */
package cn.gardario.vui.server;

import cn.gardario.vui.util.ControlKey;

/** Events of the TV server: clients, keys, channel/volume actions, custom data. */
public interface IServerListener {
    void onConnectClient(String address);

    void onDisconnectClient(String address);

    void onControlDone(ControlKey key);

    void onChannelDone(String type, String value);

    void onVolumeDone(String type, String value);

    void onStartMachine();

    void onStopMachine();

    void onReceivedCustomDataFromControl(String data);
}

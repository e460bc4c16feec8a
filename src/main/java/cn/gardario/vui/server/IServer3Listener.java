/*
 * Carries the same server events as IServerListener, but connection, disconnection and custom data
 * name the peer as a DeviceInfo instead of a bare address, and onSingleTalk adds a peer's protocol
 * type.
 */
package cn.gardario.vui.server;

import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;

/** Events of the TV server, naming the peer device. */
public interface IServer3Listener {
    void onConnectClient(DeviceInfo device);

    void onDisconnectClient(DeviceInfo device);

    void onControlDone(ControlKey key);

    void onChannelDone(String type, String value);

    void onVolumeDone(String type, String value);

    void onStartMachine();

    void onStopMachine();

    void onReceivedCustomDataFromControl(DeviceInfo device, String data);

    void onSingleTalk(DeviceInfo device, String protocolType);
}

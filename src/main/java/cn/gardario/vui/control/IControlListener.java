/*
 * Callbacks of the phone side: connection outcome, results of sent key, channel and volume
 * commands, power events and custom data.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

/** Events of the remote side. */
public interface IControlListener {
    void onConnectResult(int result);

    void onDisconnect(int reason);

    void onControlDone(ControlKey key);

    void onChannelDone(String type, String value);

    void onVolumeDone(String type, String value);

    void onStartMachine();

    void onStopMachine();

    void onReceivedCustomDataFromServer(String data);
}

/*
 * Same events as IControlListener, except that onDisconnect carries an ErrorUtil instead of an int
 * reason.
 */
package cn.gardario.vui.control;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.util.ControlKey;

/** Events of the remote side, with an error on disconnect. */
public interface IControl3Listener {
    void onConnectResult(int result);

    void onDisconnect(ErrorUtil error);

    void onControlDone(ControlKey key);

    void onChannelDone(String type, String value);

    void onVolumeDone(String type, String value);

    void onStartMachine();

    void onStopMachine();

    void onReceivedCustomDataFromServer(String data);
}

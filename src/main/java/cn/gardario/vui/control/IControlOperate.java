/*
 * Commands of the phone side: find TVs by scanner or by checking a list of IPs, connect to one,
 * then send keys, channel, volume, power and custom data. The listener is taken as Object.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

/** The phone (remote) side of the LAN voice channel. */
public interface IControlOperate {
    void connect(String ip);

    void disconnect();

    void doChannel(String type, String value);

    void doControl(ControlKey key);

    void doVolume(String type, String value);

    void sendCustomDataToServer(String data);

    void setControlListener(Object listener);

    void setName(String name);

    void startCheckIps(ArrayList ips);

    void stopCheckIps();

    void startMachine();

    void stopMachine();

    void startScanner();

    void stopScanner();
}

/*
 * Incoming text goes to parseReceiveData, and outgoing messages leave through the listener given
 * to setListener, which is typed only as Object.
 */
package cn.gardario.vui.newchannel;

/** The host's own phone-TV channel: messages in (parseReceiveData), connection state, listener for messages out. */
public interface INewChannelOperate {
    void parseReceiveData(String data);

    void setListener(Object listener);

    /** 1 connected, 2 disconnected, 3 error. */
    void stateChanged(int state);
}

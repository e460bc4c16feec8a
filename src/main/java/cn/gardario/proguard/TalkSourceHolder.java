package cn.gardario.proguard;

/**
 * Holds the talk manager for the TalkSource role: hands each message from the TV to
 * parseClientMessage, reports the connection to the control listener and connects to a server
 * found by the IP check.
 */
final class TalkSourceHolder implements TalkSource {
    final RecognizerTalkManager talk;

    TalkSourceHolder(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public void onConnectResult(int result) {
        if (talk.controlListener != null) {
            talk.controlListener.onConnectResult(result);
        } else if (talk.control3Listener != null) {
            talk.control3Listener.onConnectResult(result);
        }
    }

    @Override
    public void onDisconnect(int reason) {
        if (talk.controlListener != null) {
            talk.controlListener.onDisconnect(reason);
        } else if (talk.control3Listener != null) {
            talk.control3Listener.onDisconnect(new cn.gardario.common.util.ErrorUtil(reason, "disconnected"));
        }
    }

    @Override
    public void onReceive(String data) {
        talk.parseClientMessage(data);
    }

    @Override
    public void onServerFound(String ip) {
        if (talk.controlClient != null) {
            talk.controlClient.connect(ip, cn.gardario.preference.PreferenceConfig.vuiSocketPort, this);
        }
    }
}

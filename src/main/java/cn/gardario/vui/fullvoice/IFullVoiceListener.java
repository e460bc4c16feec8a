/*
 * Two callbacks, each receiving its command or protocol as a string.
 */
package cn.gardario.vui.fullvoice;

/** Host-facing full-voice scene events. */
public interface IFullVoiceListener {
    void onSceneCommandDone(String command);

    void onSceneProtocol(String protocol);
}

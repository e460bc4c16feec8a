/*
 * OnlineTTS forwards these to its host listener, turning onPlayResult's code into onEnd.
 */
package cn.gardario.tts.online;

/** Events of the TTS player thread: playing starts, ends, and its final result code. */
public interface PlayListener {
    void onPlayStart();

    void onPlayEnd();

    void onPlayResult(int errorCode);
}

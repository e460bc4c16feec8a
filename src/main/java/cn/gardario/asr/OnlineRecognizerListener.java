/*
 * Callbacks a recognizer engine makes during recognition; isLast marks the final result.
 */
package cn.gardario.asr;

/** Events of an online recognizer engine. */
public interface OnlineRecognizerListener {
    void onRecognizerStart();

    void onUpdateVolume(int volume);

    void onVADTimeout();

    void onResult(String result, boolean isLast);
}

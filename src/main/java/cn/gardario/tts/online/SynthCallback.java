/*
 * Receives synthesis status codes, decoded audio chunks and completion signals.
 */
package cn.gardario.tts.online;

public interface SynthCallback {

    void onError(int errorCode);

    void onAudioData(byte[] data, int offset, int length);

    void onComplete();
}

package cn.gardario.asr.fix.pro;

import cn.gardario.common.USCError;

import java.util.List;

/** Stand-in: events of the vendor's offline (grammar) recognizer. */
public interface USCRecognizerListener {
    void onRecordingDataStart();

    void onRecognizerStart();

    void onRecordingStop();

    void onUpdateVolume(int volume);

    void onVADTimeout();

    void onEnd(USCError error);

    void onResult(List list, float score);
}

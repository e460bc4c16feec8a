/*
 * Callbacks that USCRecognizer adds on top of OnlineRecognizerListener; onRecordingStop receives
 * the base's recorded data list.
 */
package cn.gardario.pro;

import cn.gardario.asr.OnlineRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

public interface USCRecognizerListener extends OnlineRecognizerListener {
    void onEnd(USCError error);

    void onRecordingStop(List list);

    void onSpeechStart();

    void onUploadUserData(USCError error);
}

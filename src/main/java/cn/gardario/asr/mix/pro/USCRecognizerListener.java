/*
 * Callbacks for a recognizer session: fix results come as word maps with a float volume, net
 * results as strings with an isLastResult flag, and each kind ends through its own callback taking
 * a USCError.
 */
package cn.gardario.asr.mix.pro;

import cn.gardario.common.USCError;

import java.util.List;
import java.util.Map;

public interface USCRecognizerListener {
    void onRecognizerStart();

    void onCancel();

    void onFixResult(List<Map<String, Object>> words, float volume);

    void onFixEnd(USCError error);

    void onUpdateVolume(int volume);

    void onUploadUserData(USCError error);

    void onRecordingDataStart();

    void onRecordingStop();

    void onNetResult(String result, boolean isLastResult);

    void onNetEnd(USCError error);

    void onVADTimeout();

}

/*
 * Declares callbacks only, with no default behaviour, so every implementer must handle all
 * thirteen. The two Trans2Protocol methods are the only ones that return a value: a String built
 * from a type and a result string.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

/**
 * Events of RecognitionController to the talk manager (implemented by RecognizerTalkCallback):
 * engine ready, volume, results of the online (1) or fixed (2) engine, the text-to-protocol
 * translations and the NLU protocol.
 */
public interface RecognizeCallback {
    String onlineTrans2Protocol(String type, String result);

    String offlineTrans2Protocol(String type, String result);

    void onInitDone();

    void onModelLoaded();

    void onUpdateVolume(int volume);

    void onError(int recognizerType, ErrorUtil error);

    void onRecognitionResult(int recognizer, String text);

    void onRecognitionParticalResult(String text);

    void onPVRResult(int recognizer, String result);

    void onRecordingStart();

    void onRecordingStop();

    void onRecordingTimeout();

    void onCancel();
}

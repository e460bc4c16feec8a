/*
 * Callbacks the talk manager fires across a session: setup, recording, recognition results,
 * user-data compilation and volume.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

/** Events of RecognizerTalkManager to its owner (VoiceAssistant's TalkListener). */
public interface RecognizerTalkListener {
    void onInitDone();

    void onDataDone();

    void onTalkRecordingStart();

    void onRecordingStop();

    void onTalkStart();

    void onTalkStop();

    void onTalkCancel();

    void onTalkError(ErrorUtil error);

    /** Intermediate text (partial result, scene message). */
    void onTalkInfo(String info);

    void onTalkResult(String result);

    void onTalkProtocal(String protocal);

    void onUserDataCompile();

    void onUserDataCompileDone();

    void onVolumeUpdate(int volume);
}

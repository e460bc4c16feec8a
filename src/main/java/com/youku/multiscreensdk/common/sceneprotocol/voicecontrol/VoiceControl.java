/*
 * The no-argument pair drives the TV's own microphone. The SceneInfo overloads carry the phone
 * side's start, cancel, text and volume, each tagged with the scene it belongs to.
 */
package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;

/**
 * Voice input on the TV: the local microphone (start/stop) and the phone's voice commands.
 */
public interface VoiceControl {
    void startVoiceInput();

    void stopVoiceInput();

    void startVoiceInput(SceneInfo info);

    void cancelVoiceInput(SceneInfo info);

    void sendVoiceInfo(String info, SceneInfo sceneInfo);

    void updateVolume(int volume, SceneInfo info);
}

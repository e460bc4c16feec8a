package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

/**
 * The TV (server) side of voice control.
 */
public interface VoiceControlServer extends VoiceControl {
}

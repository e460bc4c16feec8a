/*
 * Binds a voice-control scene module to a service node and tags it with the VOICE_CONTROL scene
 * type. The constructor only forwards the node to MultiScreenSceneBase.
 */
package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;

/**
 * The VOICE_CONTROL scene; its module handles the commands.
 */
public abstract class VoiceControlScene extends MultiScreenSceneBase<String> {

    public VoiceControlScene(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.VOICE_CONTROL;
    }
}

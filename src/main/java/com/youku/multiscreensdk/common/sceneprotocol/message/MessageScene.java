/*
 * Fixes getSceneType to MESSAGE for every subclass, which still implement processMessage for each
 * incoming message.
 */
package com.youku.multiscreensdk.common.sceneprotocol.message;

import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;

/**
 * The MESSAGE scene; its module handles the commands.
 */
public abstract class MessageScene extends MultiScreenSceneBase<String> {

    public MessageScene(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.MESSAGE;
    }
}

/*
 * Binds a player-scene module to a service node and tags it with the PLAYER scene type. The
 * constructor only forwards the node to MultiScreenSceneBase.
 */
package com.youku.multiscreensdk.common.sceneprotocol.player;

import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;

/**
 * The PLAYER scene; its module handles the commands.
 */
public abstract class PlayerScene extends MultiScreenSceneBase<String> {

    public PlayerScene(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.PLAYER;
    }
}

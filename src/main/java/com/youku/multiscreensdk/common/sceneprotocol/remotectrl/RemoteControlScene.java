/*
 * Binds a remote-control scene module to a service node and tags it with the REMOTE_CONTROL scene
 * type. The constructor only forwards the node to MultiScreenSceneBase.
 */
package com.youku.multiscreensdk.common.sceneprotocol.remotectrl;

import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;

/**
 * The REMOTE_CONTROL scene; its module handles the commands.
 */
public abstract class RemoteControlScene extends MultiScreenSceneBase<String> {

    public RemoteControlScene(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.REMOTE_CONTROL;
    }
}

/*
 * A scene keeps the ServiceNode it was made for and reports its SceneType; processMessage receives
 * each raw message with the service type it arrived on and returns a result of any type.
 */
package com.youku.multiscreensdk.common.sceneprotocol;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;

/**
 * Base of a scene: handles the commands of one SceneType arriving on a service.
 */
public abstract class MultiScreenSceneBase<T> {

    protected String TAG = getClass().getSimpleName();

    protected ServiceNode serviceNode;

    public MultiScreenSceneBase(ServiceNode serviceNode) {
        this.serviceNode = serviceNode;
    }

    public abstract SceneType getSceneType();

    public abstract Object processMessage(String message, ServiceType serviceType);
}

/*
 * Routes one incoming command string to a registered scene handler and returns that handler's
 * reply. handleCommand first picks a scene type: for the YOUKUPLAY service the ProtocolParser
 * reads the message and its description is mapped through SceneType.convertTypeToScene, while any
 * other service type defaults to PLAYER. A NONE type, or a type with no registered scene, yields
 * "can't support"; otherwise the scene's processMessage result is returned as a String. The scene
 * list starts empty and is only replaced through setScenes, so until it is called every command
 * gets "can't support".
 */
package com.youku.multiscreensdk.tvserver.engine;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.protocol.youkuplay.ProtocolParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 多屏服务调度引擎.解析命令得到场景类型之后，将命令分发给对应的场景功能类进行执行，并返回执行结果。
 */
public final class SceneDispatcher {

    private static final String TAG = SceneDispatcher.class.getSimpleName();

    /**
     * setScenes stores the caller's list itself, so later changes to that list change which scenes
     * are found.
     */
    private List<MultiScreenSceneBase<String>> scenes = new ArrayList<MultiScreenSceneBase<String>>();
    private ProtocolParser protocolParser = new ProtocolParser();

    public SceneDispatcher() {
    }

    /**
     * Linear scan that returns the first scene whose type equals sceneType, or null; with two
     * scenes of one type the earlier one wins. sceneType must not be null, because equals is
     * called on it.
     */
    public MultiScreenSceneBase<String> findSceneByType(SceneType sceneType) {
        MultiScreenSceneBase<String> scene = null;
        for (MultiScreenSceneBase<String> s : scenes) {
            if (sceneType.equals(s.getSceneType())) {
                scene = s;
                break;
            }
        }
        return scene;
    }

    public String handleCommand(String message, ServiceType srvType) {
        //解析message，得到场景枚举类
        SceneType sceneType = SceneType.PLAYER;

        // Only YOUKUPLAY messages are parsed; for example, any other service type skips parsing
        // and goes straight to the PLAYER scene.
        if (ServiceType.YOUKUPLAY.equals(srvType)) {
            SceneInfo info = protocolParser.parseCommand(message);
            if (info == null || TextUtils.isEmpty(info.getDescription())) {
                sceneType = SceneType.NONE;
            } else {
                sceneType = SceneType.convertTypeToScene(info.getDescription());
            }
        }

        if (sceneType ==  SceneType.NONE) {
            return "can't support";
        }
        LogManager.d(TAG, "handlerCommand message : " + message + " , srvType : " + srvType + " , sceneType : " + sceneType);
        // If no registered scene has this type the lookup returns null and the command is
        // rejected.
        MultiScreenSceneBase<String> scene = findSceneByType(sceneType);
        if (scene == null) {
            return "can't support";
        }
        //获得执行结果.进入具体场景执行
        String result = (String) scene.processMessage(message, srvType);
        return result;
    }

    /**
     * The list must not be null, because findSceneByType iterates it directly.
     */
    public void setScenes(List<MultiScreenSceneBase<String>> scenes) {
        this.scenes = scenes;
    }
}

/*
 * Answers player-scene commands only by checking that they parse and carry a name. It returns
 * "invalid command" when parsing fails or the name is empty, and the empty string otherwise. The
 * PlayerCallback given to the constructor is kept in a field for the scene.
 */
package com.youku.multiscreensdk.tvserver.engine.scenemodule.player;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.player.PlayerCallback;
import com.youku.multiscreensdk.common.sceneprotocol.player.PlayerScene;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.protocol.youkuplay.ProtocolParser;

public class PlayerSceneModule extends PlayerScene {

    private PlayerCallback player;
    private ProtocolParser protocolParser;

    public PlayerSceneModule(ServiceNode srvNode, PlayerCallback player) {
        super(srvNode);
        this.player = player;
        this.protocolParser = new ProtocolParser();
    }

    public String handleMessage(String message, ServiceType srvType) {
        LogManager.d(TAG, "processMessage : " + message);
        SceneInfo parseCommand = protocolParser.parseCommand(message);

        String result = "";
        // Only the command name is checked here; its extras are not read.
        if (parseCommand == null || TextUtils.isEmpty(parseCommand.getName())) {
            return "invalid command";
        }
        //player android端一律返回空
        return result;
    }

    /**
     * The dispatcher's entry point; returns handleMessage's text unchanged.
     */
    @Override
    public Object processMessage(String message, ServiceType srvType) {
        String result = handleMessage(message, srvType);
        return result;
    }
}

/*
 * Handles message-scene commands by parsing the command, taking its "msg" extra and passing that
 * text to the MessageHandler set through setMessageHandler; the handler's reply becomes the
 * result. If no handler has been set, even a well-formed message gets "invalid command".
 */
package com.youku.multiscreensdk.tvserver.engine.scenemodule.message;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.message.MessageHandler;
import com.youku.multiscreensdk.common.sceneprotocol.message.MessageScene;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.protocol.youkuplay.ProtocolParser;

import java.util.Map;

/**
 * @see com.youku.multiscreensdk.common.sceneprotocol.message.MessageScene
 *
 */
public class MessageSceneModule extends MessageScene {

    private MessageHandler messageHandler;
    private ProtocolParser protocolParser = new ProtocolParser();

    public MessageSceneModule(ServiceNode srvNode) {
        super(srvNode);
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * There are four outcomes. A failed parse or empty extras gives "invalid command". Extras
     * without a non-empty "msg" give "param is invalid". Otherwise the result is the handler's
     * reply, or the default text when there is no handler.
     */
    public String handleMessage(String message, ServiceType srvType) {
        LogManager.d(TAG, "processMessage :: message : " + message);
        String result = "invalid command";
        SceneInfo parseCommand = protocolParser.parseCommand(message);
        if (parseCommand == null) {
            return result;
        }
        Map<String, String> extras = parseCommand.getExtras();
        // Extras must be non-null and non-empty before "msg" is looked up; an empty map takes the
        // else branch.
        if (extras != null && extras.size() > 0) {
            String msg = extras.get("msg");
            if (TextUtils.isEmpty(msg)) {
                return "param is invalid";
            }
            if (messageHandler != null) {
                result = messageHandler.handle(msg);
            }
        } else {
            return result;
        }

        return result;
    }

    /**
     * The dispatcher's entry point; the work is done in handleMessage.
     */
    @Override
    public Object processMessage(String message, ServiceType srvType) {
        String result = handleMessage(message, srvType);
        return result;
    }
}

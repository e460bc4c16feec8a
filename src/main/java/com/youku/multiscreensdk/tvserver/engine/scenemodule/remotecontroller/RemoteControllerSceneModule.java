/*
 * Turns remote-control commands into key calls on an IRemoteControl. handleMessage parses the
 * command and matches its name against fixed key-action names, calling the matching method. Any
 * other name falls back to a numeric "keyCode" extra sent through key(int). When no control is
 * supplied, a RemoteControlDefaultImpl is used, and getRemoteControl exposes whichever instance is
 * active.
 */
package com.youku.multiscreensdk.tvserver.engine.scenemodule.remotecontroller;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.remotectrl.IRemoteControl;
import com.youku.multiscreensdk.common.sceneprotocol.remotectrl.RemoteControlDefaultImpl;
import com.youku.multiscreensdk.common.sceneprotocol.remotectrl.RemoteControlScene;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.protocol.youkuplay.ProtocolParser;

public class RemoteControllerSceneModule extends RemoteControlScene {

    private IRemoteControl remoteControl;
    private ProtocolParser protocolParser;

    public RemoteControllerSceneModule(ServiceNode srvNode) {
        this(srvNode, null);
    }

    /**
     * A null remoteControl is replaced with the default implementation, so handleMessage can call
     * it without a null check.
     */
    public RemoteControllerSceneModule(ServiceNode srvNode, IRemoteControl remoteControl) {
        super(srvNode);
        this.remoteControl = remoteControl;
        if (remoteControl == null) {
            this.remoteControl = new RemoteControlDefaultImpl();
        }
        this.protocolParser = new ProtocolParser();
    }

    /**
     * 供外部调用得到IRemoteControl的引用
     * @return IRemoteControl
     */
    public IRemoteControl getRemoteControl() {
        return remoteControl;
    }

    public String handleMessage(String message, ServiceType srvType) {
        LogManager.d(TAG, "processMessage : " + message);
        // The result stays "" for every parsed, named command, even when no key is sent. Only an
        // unparsable or nameless command gives "invalid command".
        String result = "";
        SceneInfo parseCommand = protocolParser.parseCommand(message);
        if (parseCommand != null && !TextUtils.isEmpty(parseCommand.getName())) {
            String keyActToNative = parseCommand.getName();

            if ("keyUp".equals(keyActToNative)) {
                remoteControl.keyUp();
            } else if ("keyDown".equals(keyActToNative)) {
                remoteControl.keyDown();
            } else if ("keyLeft".equals(keyActToNative)) {
                remoteControl.keyLeft();
            } else if ("keyGight".equals(keyActToNative)) {
                remoteControl.keyRight();
            } else if ("keyHomePage".equals(keyActToNative)) {
                remoteControl.keyHomePage();
            } else if ("keyMenu".equals(keyActToNative)) {
                remoteControl.keyMenu();
            } else if ("keyBack".equals(keyActToNative)) {
                remoteControl.keyBack();
            } else if ("keyOK".equals(keyActToNative)) {
                remoteControl.keyOK();
            } else {
                // This is the fallback for any other name. For example, a name "other" with
                // keyCode "24" calls key(24). A missing keyCode, or "0", or a negative value sends
                // nothing. A non-numeric keyCode makes parseInt throw NumberFormatException, which
                // leaves this method.
                String keyCode = null;
                if (parseCommand.getExtras() != null) {
                    keyCode = parseCommand.getExtras().get("keyCode");
                }

                int key = -1;
                if (!TextUtils.isEmpty(keyCode)) {
                    key = Integer.parseInt(keyCode);
                }
                if (key > 0) {
                    remoteControl.key(key);
                }
            }
        } else {
            result = "invalid command";
        }
        return result;
    }


    @Override
    public Object processMessage(String message, ServiceType srvType) {
        String result = handleMessage(message, srvType);
        return result;
    }
}

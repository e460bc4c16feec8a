/*
 * Turns a command string with a fixed scheme prefix into a SceneInfo. The text after the prefix is
 * split into pairs by one marker, and each pair into key and value by another. The keys scene,
 * method and sourceAppInfo fill the description, name and value fields, and every other key goes
 * into the extras map.
 */
package com.youku.multiscreensdk.tvserver.protocol.youkuplay;

import com.youku.multiscreensdk.common.protocol.youku.YoukuProtocolBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.util.HashMap;
import java.util.Map;

public class ProtocolParser extends YoukuProtocolBase {

    public SceneInfo parseCommand(String commandProtocol) {
        SceneInfo command = null;
        // Without the prefix the result is null, not an empty SceneInfo, so callers must check it;
        // a null argument throws here.
        if (commandProtocol.startsWith("youkuMultiscreen://")) {

            command = new SceneInfo();

            String subProtocol = commandProtocol.substring("youkuMultiscreen://".length());
            LogManager.d(TAG, "parseProtocolToCommand sub : " + subProtocol);
            String[] params = subProtocol.split("c2RrX21ldGhvZF9zZXEx");

            Map<String, String> eutras = new HashMap<String, String>();

            for (String param : params) {
                String[] kv = param.split("c2RrX3BhcmFtc19zZXEx");
                // A pair without the key/value marker yields a one-element array, and its value
                // is then taken as empty. A trailing empty pair from a doubled separator does the
                // same.
                String key = kv[0];
                String value = kv.length > 1 ? kv[1] : "";

                // A repeated key keeps its last value, since both the setters and the map put
                // overwrite.
                if ("scene".equals(key)) {
                    command.setDescription(value);
                } else if ("method".equals(key)) {
                    command.setName(value);
                } else if ("sourceAppInfo".equals(key)) {
                    command.setValue(value);
                } else {
                    eutras.put(key, value);
                }
            }

            command.setExtras(eutras);
        }

        return command;
    }

}

/*
 * Holds a command type, the source app info and a string-to-string parameter map, and converts
 * them into an Android Bundle. The map starts empty, and setParams can replace it, including with
 * null. getValue and convertToBundle tolerate a null map, but addParameter throws on it.
 */
package com.youku.multiscreensdk.tvserver.external.command;

import android.os.Bundle;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.tvserver.api.CommandType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServiceCommandInfo {

    private CommandType commandType;

    private AppInfo sourceAppInfo;

    private Map<String, String> params = new HashMap<String, String>();

    public void addParameter(String key, String value) {
        params.remove(key);
        params.put(key, value);
    }

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // commandType must be set before this call. Its name goes under the key "method", and a
        // parameter also named "method" overwrites it because the parameters are copied
        // afterwards.
        bundle.putString("method", commandType.getName());
        if (params != null) {
            if (params.size() != 0) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    bundle.putString(key, params.get(key));
                }
            }
        }
        return bundle;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public AppInfo getSourceAppInfo() {
        return sourceAppInfo;
    }

    /**
     * Returns null when the map is null, empty or lacks the key.
     */
    public String getValue(String key) {
        String result = null;
        if (params != null) {
            if (params.size() != 0) {
                result = params.get(key);
            }
        }
        return result;
    }

    /**
     * Appends each pair followed by a comma: a bundle holding only method=X gives "method=X,", and
     * an empty bundle gives "". Non-string entries print as null because getString is used.
     */
    public String parserBundle(Bundle bundle) {
        String result = "";
        Set<String> keys = bundle.keySet();
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : keys) {
            String value = bundle.getString(key);
            stringBuffer.append(key).append("=").append(value).append(",");
        }
        result = stringBuffer.toString();
        return result;

    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setSourceAppInfo(AppInfo sourceAppInfo) {
        this.sourceAppInfo = sourceAppInfo;
    }

}

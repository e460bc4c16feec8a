/*
 * Reads the two fields of one old-protocol message out of JSON text; the data stays as its encoded
 * text and is not decoded here.
 */
package cn.gardario.vui.util;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A message of the old phone-TV protocol: {"protocal":"<0..16>","data":"<base64>"}. A message of
 * the new protocol (TransferData) has no "protocal" and reads as "".
 */
public class OldData {
    private String mProtocal = "";
    private String mData = "";

    /**
     * Each call that parses overwrites both fields; if the parser yields null, the values from the
     * last successful read remain.
     */
    public void readString(String dataString) {
        JSONObject json = JsonTool.parseToJSONObject(dataString);
        if (json != null) {
            mProtocal = JsonTool.getJsonValue(json, "protocal", "");
            mData = JsonTool.getJsonValue(json, "data", "");
        }
    }

    public String getmProtocal() {
        return mProtocal;
    }

    public String getmData() {
        return mData;
    }
}

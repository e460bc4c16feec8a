/*
 * Represents a waiting-state output that carries a cancel option. toString serialises the
 * inherited fields at the top level, with question, answer and the cancel options nested under
 * data.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: WaitingMode
 * @Description: 等待状态下返回的WaitingMode，附带取消选项
 */
public class WaitingMode extends BaseOutMode {

    public String cancelOptions = "";

    public WaitingMode() {
        subText = "WAITING";
        // The cancel options are kept as a JSON-formatted string, so toString embeds them as a
        // string value, not as a nested array.
        cancelOptions = "[{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"cancel\",\"message\":\"取消\"}]";
    }

    @Override
    public String toString() {
        JSONObject data = new JSONObject();
        try {
            data.put("question", unusedD);
            data.put("answer", unusedE);
            data.put("onCancel", cancelOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject returnData = new JSONObject();
        try {
            returnData.put("domain", mainText);
            returnData.put("type", subText);
            returnData.put("origin_type", tag);
            returnData.put("data", data);
            returnData.put("origin_code", optionalText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every toString call logs the full JSON at error level before returning it.
        LogUtil.e("WaitingMode", "---------------------" + returnData.toString());
        return returnData.toString();

    }


}

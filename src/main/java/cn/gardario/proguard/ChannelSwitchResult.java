/*
 * Pulls operator, operands, time and value out of semantic.intent once the base fields are filled,
 * and logs all four. The semantic and intent objects stay public so callers can read other keys
 * from them.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class ChannelSwitchResult extends BaseResult {

	public JSONObject semantic;
	public JSONObject intent;
	public String operator;
	public String operands;
	public String time;
	public String value;

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		// json is null only when parse received null, because the base class stores the argument
		// directly.
		if (json != null) {
			semantic = JsonTool.getJSONObject(json, "semantic");
			if (semantic != null) {
				intent = JsonTool.getJSONObject(semantic, "intent");
				if (intent != null) {
					operator = JsonTool.getJsonValue(intent, "operator");
					operands = JsonTool.getJsonValue(intent, "operands");
					time = JsonTool.getJsonValue(intent, "time");
					value = JsonTool.getJsonValue(intent, "value");
					LogUtil.i("ChannelSwitchMode", ".operator.: " + operator
							+ ".operands.:" + operands + "time.: " + time
							+ ".value.:" + value);
				}
			}
		}
	}

}

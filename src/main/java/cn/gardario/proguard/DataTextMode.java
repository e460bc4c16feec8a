/*
 * Keeps two independent pieces of a result: the data.result object re-serialized as a JSON string,
 * and the general.text string. Either one stays null when its path is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class DataTextMode extends BaseResult {

	public String text3;

	public String resultJson;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONObject dataObj = JsonTool.getJSONObject(this.json, "data");
		if (dataObj != null) {
			JSONObject resultObj = JsonTool.getJSONObject(dataObj, "result");
			if (resultObj != null) {
				resultJson = resultObj.toString();
			}

		}
		JSONObject generalObj = JsonTool.getJSONObject(this.json, "general");
		if (generalObj != null) {
			text3 = JsonTool.getJsonValue(generalObj, "text");
		}
	}
}

/*
 * Reads poi and topic from semantic.intent and keeps the data object, along with its header and
 * nested result, for callers. data and result are held as raw JSON objects, so callers read their
 * contents directly.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class InfoResult extends BaseResult {
	public String poi;
	public String topic;
	public String header;

	public JSONObject data;
	public JSONObject result;

	@Override
	public void parse(JSONObject webResult) {

		super.parse(webResult);

		// Reads from the parameter rather than json; poi and topic come from the intent
		// object inside semantic.
		JSONObject semantic = JsonTool.getJSONObject(webResult, "semantic");
		data = JsonTool.getJSONObject(webResult, "data");
		if (semantic != null) {
			JSONObject jsonResult = JsonTool.getJSONObject(semantic, "intent");
			if (jsonResult != null) {
				poi = JsonTool.getJsonValue(jsonResult, "poi", "");
				topic = JsonTool.getJsonValue(jsonResult, "topic", "");
			}
		}

		// header and result are filled only when data exists; header passes an empty-string
		// fallback, as poi and topic do.
		if (data != null) {
			header = JsonTool.getJsonValue(data, "header", "");
			result = JsonTool.getJSONObject(data, "result");
		}
	}
}

/*
 * Reads a calculation's expression and value from data.result, then lets general.text replace the
 * expression.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class CalcResult extends BaseResult {
	public String expression;
	public String value;

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		JSONObject data = JsonTool.getJSONObject(result, "data");
		if (data != null) {
			JSONObject jsonResult = JsonTool.getJSONObject(data, "result");
			if (jsonResult != null) {
				// The values themselves come from the nested "result" object.
				expression = JsonTool.getJsonValue(jsonResult, "expression");
				value = JsonTool.getJsonValue(jsonResult, "value");
			}
		}

		// This runs after the data block, so general wins: data.result.expression "1+1" with
		// general.text "1+1=2" leaves expression "1+1=2", and value still comes from data.
		JSONObject general = JsonTool.getJSONObject(result, "general");
		if (general != null) {
			expression = JsonTool.getJsonValue(general, "text");
		}
	}
}

/*
 * Reads calculator-style intent values out of a parsed result. After the base parse it descends
 * into semantic, then intent, and copies six strings from it. If either level is missing, every
 * field stays null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class CalculatorMode extends BaseResult {

	public String operator;

	public String operands;

	public String time;

	public String timeDelta;

	public String value;

	public String valueDelta;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// The lookups go through the json field, not the argument, so they see whatever the base
		// parse left in that field.
		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				operator = JsonTool.getJsonValue(intent, "operator");
				operands = JsonTool.getJsonValue(intent, "operands");
				timeDelta = JsonTool.getJsonValue(intent, "timeDelta");
				time = JsonTool.getJsonValue(intent, "time");
				value = JsonTool.getJsonValue(intent, "value");
				valueDelta = JsonTool.getJsonValue(intent, "valueDelta");
				System.out.print("operator: " + operator + " operands: "
						+ operands + "timeDelta :" + timeDelta + "time:" + time
						+ "value:" + value + "valuedelta:" + valueDelta);
			}

		}
	}
}

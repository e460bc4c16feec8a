/*
 * Reads a route query's start and end points and cities, plus the travel method and condition,
 * from semantic.intent. The fields fromPoi and toPoi are filled from keys spelled fromPOI and
 * toPOI. Every field stays null when the reply, semantic or intent is missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 功能: 路线查询的解析
 */

public class RouteQueryResult extends BaseResult {
	public String fromPoi;
	public String toPoi;
	public String fromCity;
	public String toCity;
	public String method;
	public String condition;

	@Override
	public void parse(JSONObject result) {
		super.parse(result);

		if (json != null) {
			JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
			if (semantic != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
				if (intent != null) {
					fromPoi = JsonTool.getJsonValue(intent, "fromPOI");
					fromCity = JsonTool.getJsonValue(intent, "fromCity");
					toPoi = JsonTool.getJsonValue(intent, "toPOI");
					toCity = JsonTool.getJsonValue(intent, "toCity");
					method = JsonTool.getJsonValue(intent, "method");
					condition = JsonTool.getJsonValue(intent, "condition");

					// The labels mTools and mSort print method and condition.
					System.out.println(" fromPOI :" + fromPoi + " fromCity: "
							+ fromCity + " toPOI: " + toPoi + " toCity: "
							+ toCity + " mTools:" + method + " mSort:"
							+ condition);
				}

			}
		}
	}

}

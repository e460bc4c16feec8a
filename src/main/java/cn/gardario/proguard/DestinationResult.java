/*
 * Reads the destination point and city from the toPOI and toCity keys of semantic.intent and
 * prints them when an intent is found. Both stay null when the reply, semantic or intent is
 * missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 去某个位置
 * 
 * 
 */
public class DestinationResult extends BaseResult {

	public String toPoi;
	public String toCity;

	@Override
	public void parse(JSONObject result) {
		super.parse(result);
		if (json != null) {
			JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
			if (semantic != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic, "intent");

				if (intent != null) {
					toPoi = JsonTool.getJsonValue(intent, "toPOI");
					toCity = JsonTool.getJsonValue(intent, "toCity");

					System.out.println("position : " + toPoi + " city: "
							+ toCity);

				}

			}
		}

	}

}

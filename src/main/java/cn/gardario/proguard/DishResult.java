/*
 * Reads a dish name from semantic.intent and a url from the top-level general object. Both are
 * looked up only when semantic exists, so a reply that has general but no semantic leaves url
 * null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class DishResult extends BaseResult {
	public String dish;
	public String url;

	@Override
	public void parse(JSONObject result) {
		super.parse(result);
		JSONObject sJsonObject = JsonTool.getJSONObject(json, "semantic");
		if (sJsonObject != null) {
			JSONObject sIntent = JsonTool.getJSONObject(sJsonObject, "intent");
			JSONObject sUrl = JsonTool.getJSONObject(json, "general");

			if (sIntent != null) {
				dish = JsonTool.getJsonValue(sIntent, "dish");
			}

			if (sUrl != null) {
				url = JsonTool.getJsonValue(sUrl, "url");
			}
			System.out.print("dish " + dish + " url " + url);
		}
	}

}

/*
 * Reads a name and URL from semantic.intent of a parsed result, leaving both null when either
 * level is missing; the log line also prints the inherited code field.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class NameUrlMode extends BaseResult {

	public String name;

	public String url;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);

		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				name = JsonTool.getJsonValue(intent, "name");
				url = JsonTool.getJsonValue(intent, "url");
				System.out.println("name :" + name + " url: " + url + " code: "
						+ code);
			}
		}
	}
}

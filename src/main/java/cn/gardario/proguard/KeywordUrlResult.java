/*
 * Reads a keyword from semantic.intent, normalHeader directly from semantic, and url from the
 * top-level general object. Semantic and general are checked separately, so a reply with only
 * general still yields a url, and the print runs every time.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class KeywordUrlResult extends BaseResult {

	public String normalHeader;
	public String keyword;
	public String url;

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
		JSONObject general = JsonTool.getJSONObject(json, "general");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				keyword = JsonTool.getJsonValue(intent, "keyword");
			}
			normalHeader = JsonTool.getJsonValue(semantic, "normalHeader");
		}

		if (general != null) {
			url = JsonTool.getJsonValue(general, "url");
		}
		System.out.print("keyWord " + keyword + " url " + url);
	}
}

/*
 * Reads a keyword and domain from the top-level keyword object, and reads unsupportedText a second
 * time into its own field using the two-argument lookup. Only getKeyword exposes a value.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class KeywordResult extends BaseResult {

	private String keyword;
	private String domain;
	private String unsupportedText2;

	public String getKeyword() {
		return keyword;
	}

	@Override
	public void parse(JSONObject result) {
		super.parse(result);
		unsupportedText2 = JsonTool.getJsonValue(json, "unsupportedText"); /* getting text content */
		JSONObject KeyWord1 = JsonTool.getJSONObject(json, "keyword");
		if (KeyWord1 != null) {
			keyword = JsonTool.getJsonValue(KeyWord1, "keyword");
			domain = JsonTool.getJsonValue(KeyWord1, "domain");
		}
	}
}

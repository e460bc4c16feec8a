/*
 * Reads vendor, keyword and URL from semantic.intent and logs them with the inherited service
 * field; all three stay null when either level is missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class VendorUrlMode extends BaseResult {
	public String vendor;

	public String keyword;

	public String url;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);

		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				vendor = JsonTool.getJsonValue(intent, "vendor");
				keyword = JsonTool.getJsonValue(intent, "keyword");
				url = JsonTool.getJsonValue(intent, "url");
				System.out.println("keyWord :" + keyword + " url :" + url
						+ " domain: " + service + " vendor: " + vendor);
			}
		}
	}
}

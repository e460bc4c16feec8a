/*
 * Reads a vendor and a content string from semantic.intent. It first checks that the json field is
 * set, so a null one skips every lookup.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class VendorContentMode extends BaseResult {
	public String vendor;

	public String content;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);

		if (this.json != null) {
			JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
			if (semantic != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
				if (intent != null) {
					vendor = JsonTool.getJsonValue(intent, "vendor");
					content = JsonTool.getJsonValue(intent, "content");
					System.out.println("vendor :" + vendor + "  content :"
							+ content);
				}
			}
		}
	}
}

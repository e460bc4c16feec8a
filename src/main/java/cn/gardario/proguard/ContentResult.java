/*
 * Adds a single field, content, read from the top-level content key after the base fields; it
 * stays null for a null reply.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class ContentResult extends BaseResult {

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public void parse(JSONObject result) {
		super.parse(result);
		if (json != null) {
			content = JsonTool.getJsonValue(json, "content");
		}
	}
}

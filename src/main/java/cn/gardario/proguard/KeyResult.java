/*
 * Reads the top-level key value once the base fields are filled, and leaves key null when the
 * reply is null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 功能:key命令的处理
 */

public class KeyResult extends BaseResult {

	private String key;

	public String getKey() {
		return key;
	}

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		if (result != null) {

			key = JsonTool.getJsonValue(result, "key");
		}
	}
}

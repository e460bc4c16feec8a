/*
 * Takes a single keyword from semantic.intent of a parsed result and logs it.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class ShopKeywordMode extends BaseResult {
	public String keyword;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);

		// Unlike the other parsers, this one reads semantic from the json argument, not from the
		// json field.
		JSONObject semanticObj = JsonTool.getJSONObject(json, "semantic");

		if (semanticObj != null) {
			JSONObject intentObj = JsonTool.getJSONObject(semanticObj, "intent");
			if (intentObj != null) {
				keyword = JsonTool.getJsonValue(intentObj, "keyword");
				LogUtil.i("ShopMode","-keyWord-"+keyword);
			}
		}
	}
}

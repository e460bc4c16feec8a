/*
 * Reads name, number and method from semantic.intent for a phone call and prints all three when an
 * intent exists. The fields start as empty strings, so they stay empty rather than null when
 * semantic or intent is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class DialResult extends BaseResult {

	public String name = "";
	public String number = "";
	public String method = "";

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		if (json != null) {

			JSONObject semantic_dial = JsonTool.getJSONObject(json, "semantic");
			if (semantic_dial != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic_dial,
						"intent");
				if (intent != null) {
					name = JsonTool.getJsonValue(intent, "name");
					number = JsonTool.getJsonValue(intent, "number");
					method = JsonTool.getJsonValue(intent, "method");
					System.out.print("name :" + name + "  number :" + number
							+ " method: " + method + " \n");
				}
			}
		}
	}
}

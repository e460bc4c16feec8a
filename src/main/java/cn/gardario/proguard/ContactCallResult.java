/*
 * Reads a contact name and number from semantic.intent and keeps the empty-string defaults when
 * either object is absent. It prints both whenever semantic exists, even when there is no intent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class ContactCallResult extends BaseResult {
	public String name = "";
	public String number = "";

	@Override
	public void parse(JSONObject result) {

		super.parse(result);
		if (result != null) {
			JSONObject semantic_dial = JsonTool.getJSONObject(result,
					"semantic");
			if (semantic_dial != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic_dial,
						"intent");
				if (intent != null) {
					name = JsonTool.getJsonValue(intent, "name");
					number = JsonTool.getJsonValue(intent, "number");
				}
				System.out.print("name :" + name + "  number :" + number
						+ " \n");
			}
		}
	}
}

/*
 * Reads the recipient name, number and message content from semantic.intent for an outgoing text
 * message. The fields start as empty strings and keep them when the reply, semantic or intent is
 * missing; the print runs only when an intent exists.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 发送短信
 */

public class MessageSendResult extends BaseResult {
	public String name = "";
	public String number = "";
	public String content = "";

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
					content = JsonTool.getJsonValue(intent, "content");
					System.out.print("name :" + name + "  number :" + number
							+ " content: " + content + " \n");
				}
			}
		}
	}
}

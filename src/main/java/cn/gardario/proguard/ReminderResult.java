/*
 * Reads the reminder's dateTime, content and repeatType from semantic.intent as plain strings and
 * prints them when an intent exists. Lookups start from the parameter, and all three stay null
 * when the reply, semantic or intent is missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

//日程提醒
public class ReminderResult extends BaseResult {

	public String dateTime;
	public String content;
	public String repeatType;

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

					dateTime = JsonTool.getJsonValue(intent, "dateTime");
					content = JsonTool.getJsonValue(intent, "content");			
					repeatType = JsonTool.getJsonValue(intent, "repeatType");
					System.out.println("time: " + dateTime + " content: "
							+ content + " repeat: " + repeatType);

				}
			}
		}
	}

}

/*
 * Reads one content string from semantic.intent, starting from the parameter, and prints it when
 * found. content stays null when the reply, semantic or intent is missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class TextContentResult extends BaseResult {
	
	public String content;
	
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
					content = JsonTool.getJsonValue(intent, "content");
					System.out.println(" content: " + content);
				}				
			}
		}
	}

}

/*
 * Replaces generalText with general.text only when semantic is present and its intent is missing
 * or empty. With a non-empty intent, the value the base class took from general stays.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class GeneralTextResult extends BaseResult {
	
	@Override
	public void parse(JSONObject result) {
		super.parse(result);
		
		JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");	
			if (intent == null || (intent != null && intent.length() == 0)) {
				JSONObject general = JsonTool.getJSONObject(json, "general");
				
				JsonTool.getJsonValue(intent, "general");
				if (general != null) {	
					// This read uses the two-argument form, whereas the base class passes a
					// default text.
					generalText = JsonTool.getJsonValue(general, "text");
				}
			}
		}
		System.out.println("generalText " + generalText);
	}

}

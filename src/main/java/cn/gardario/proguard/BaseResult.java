/*
 * Holds the fields shared by every reply and fills them in parse, which each subclass calls first
 * before reading its own nested objects such as semantic or data. Every field starts with an empty
 * value, so a null reply leaves all of them unchanged, including rawJson.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public abstract class BaseResult {
	public String rawJson = "";
	public JSONObject json = null;
	public int returnCode = 0;
	public String id = "";
	public String message = "";
	public String text = "";

	public boolean hasAnswer = false;

	public String service = "";
	public String code = "";

	public String history = "";
	public String unsupportedText = "";
	public String unsupportedTextTts = "";
	public String codeUnsupportedText = "";
	public String codeUnsupportedTextTts = "";

	public String generalText = "";

	public void parse(JSONObject result) {

		json = result;
		if (json != null) {
			returnCode = JsonTool.getJsonValue(json, "rc", 0);
			id = JsonTool.getJsonValue(json, "id", "");
			message = JsonTool.getJsonValue(json, "message", "");
			text = JsonTool.getJsonValue(json, "text", "");

			hasAnswer = JsonTool.getJsonValue(json, "hasAnswer", false);

			service = JsonTool.getJsonValue(json, "service", "");
			code = JsonTool.getJsonValue(json, "code", "");

			history = JsonTool.getJsonValue(json, "history", "");
			unsupportedText = JsonTool.getJsonValue(json, "unsupportedText", "");
			// The speech variants use the display text already read as their fallback, so
			// unsupportedText and codeUnsupportedText must be read before them.
			unsupportedTextTts = JsonTool.getJsonValue(json,
					"unsupportedTextTts", unsupportedText);
			codeUnsupportedText = JsonTool.getJsonValue(json,
					"codeUnsupportedText", "");
			codeUnsupportedTextTts = JsonTool.getJsonValue(json,
					"codeUnsupportedTextTts", codeUnsupportedText);

			rawJson = result.toString();

			JSONObject general = JsonTool.getJSONObject(json, "general");
			// generalText changes only when a general object exists; otherwise it keeps its
			// earlier value, which is empty on a new instance.
			if (general != null) {
				generalText = JsonTool.getJsonValue(general, "text",
						PromptStrings.defaultText);
			}
		}
	}
}

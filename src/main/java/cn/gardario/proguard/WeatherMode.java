/*
 * Collects a weather answer from one of three sources, in priority order: data (header plus
 * serialized result), else general.text, else error's message and code. The city and focus date
 * come from semantic.intent, independent of that choice. The header is logged at the end whether
 * or not it was set.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class WeatherMode extends BaseResult {

	private String text4;

	public String header;

	public String resultJson;

	public String focusDate;

	public String extraInfo;

	private String errorCode;

	private String city;

	public String getText() {
		return text4;
	}

	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		JSONObject dataObj = JsonTool.getJSONObject(this.json, "data");

		if (dataObj != null) {
			header = JsonTool.getJsonValue(dataObj, "header");
			JSONObject resultObj = JsonTool.getJSONObject(dataObj, "result");
			if (resultObj != null) {
				resultJson = resultObj.toString();
			}
		} else {
			// text4 and errorCode are filled only here, so they stay null whenever data exists,
			// even if general or error are also present.
			JSONObject generalObj = JsonTool.getJSONObject(this.json, "general");
			if (generalObj != null) {
				text4 = JsonTool.getJsonValue(generalObj, "text");
			} else {
				JSONObject errorObj = JsonTool.getJSONObject(this.json, "error");
				if (errorObj != null) {
					text4 = JsonTool.getJsonValue(errorObj, "message");
					errorCode = JsonTool.getJsonValue(errorObj, "code");
				}
			}
		}
		if (semantic != null) {
			JSONObject intentObj = JsonTool.getJSONObject(semantic, "intent");
			if (intentObj != null) {
				city = JsonTool.getJsonValue(intentObj, "city");
				focusDate = JsonTool.getJsonValue(intentObj, "focusDate");
			}
		}

		LogUtil.d("WeatherMode", "--mAnswer--" + header);
	}

	public String getCity() {
		return city;
	}
}

/*
 * Extracts what a result offers when a request was not handled. An error object supplies message
 * and code; without one, general's text is taken and the origin_service, origin_code and
 * origin_text values are copied. Separately, a non-empty top-level service value enables reading
 * operator and operands from semantic.intent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class UnsupportMode extends BaseResult {

	public String operator;

	public String operands;

	private String message2;

	private String errorCode;
	
	public String originService;

	public String originCode;

	public String originText;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONObject errorObj = JsonTool.getJSONObject(this.json, "error");
		if (errorObj != null) {
			message2 = JsonTool.getJsonValue(errorObj, "message");
			errorCode = JsonTool.getJsonValue(errorObj, "code");
		} else {
			JSONObject generalObj = JsonTool.getJSONObject(this.json, "general");
			if (generalObj != null) {
				message2 = JsonTool.getJsonValue(generalObj, "text");
				LogUtil.e("UnupportMode", ".generalText..." + message2);
			} else {
				// This logs the inherited service field; the top-level service value is read only
				// further down.
				LogUtil.e("UnupportMode", ".generalObj is null..." + service);
			}
			
			originService = JsonTool.getJsonValue(this.json, "origin_service");
			originCode = JsonTool.getJsonValue(this.json, "origin_code");
			originText = JsonTool.getJsonValue(this.json, "origin_text");
		}
		String jsonServiceContent = JsonTool.getJsonValue(this.json, "service");
		// An empty or missing service skips the intent lookup, leaving operator and operands null.
		if (jsonServiceContent != null && !"".equals(jsonServiceContent)) {
			JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
			if (semantic != null) {
				JSONObject intentObj = JsonTool.getJSONObject(semantic, "intent");
				if (intentObj != null) {
					operator = JsonTool.getJsonValue(intentObj, "operator");
					operands = JsonTool.getJsonValue(intentObj, "operands");
					LogUtil.i("UnupportMode",".operator.: "+operator +".operands.:"+operands );
				}
			}
		}
	}
}

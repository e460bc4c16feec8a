/*
 * Interprets a conversational result in one of several shapes, chosen by the constructor's type
 * code. Every parse first takes the top-level message as the text. The switch then reads general
 * text and the origin fields (codes 0 and 1), builds an "unsupportText,errorcode" string with a
 * numeric returnCode (code 2), or replaces the text with general's text and type (code 4). Any
 * other code stops after the message.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class TalkMode extends BaseResult {

	public String text2;

	public String generalError;
	private int resultTypeCode;

	public String resultType;

	private String generalText2;

	public String originService;

	public String originCode;

	public String originText;

	public String generalType;

	public TalkMode(int type) {
		this.resultTypeCode = type;
	}

	public String getGeneralText() {
		return generalText2;
	}

	public String getText() {
		return text2;
	}

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		text2 = JsonTool.getJsonValue(this.json, "message");
		// "general is null" marks a missing message key, not a missing general object.
		if (text2 == null) {
			generalError = "general is null";
		}
		switch (resultTypeCode) {
		// Case 0 falls through into case 1, so general.text is read twice from the same source.
		case 0:
			JSONObject generalObj = JsonTool.getJSONObject(this.json,
					"general");
			if (generalObj != null) {
				generalText2 = JsonTool.getJsonValue(generalObj, "text");
				LogUtil.e("TalkMode", ".generalText..." + generalText2);
			}
			// falls through to case 1
		case 1:
			LogUtil.d("TalkMode", "unkonw type :" + json.toString());
			JSONObject generalObj2 = JsonTool
					.getJSONObject(this.json, "general");
			if (generalObj2 != null) {
				generalText2 = JsonTool.getJsonValue(generalObj2, "text");
				LogUtil.e("TalkMode", ".generalText..." + generalText2);
			}

			originService = JsonTool.getJsonValue(this.json, "origin_service");
			originCode = JsonTool.getJsonValue(this.json, "origin_code");
			originText = JsonTool.getJsonValue(this.json, "origin_text");
			break;
		case 2:
			String unsupportText = JsonTool.getJsonValue(this.json,
					"unsupportText");
			String errorCode = JsonTool.getJsonValue(this.json, "errorcode");
			StringBuilder temp = new StringBuilder();
			temp.append(unsupportText);
			temp.append(",");
			temp.append(errorCode);
			// Example: unsupportText "no" and errorcode "42" give "no,42" and returnCode 42.
			generalText2 = temp.toString();
			try {
				returnCode = Integer.valueOf(errorCode);
			} catch (NumberFormatException e) {
				// A non-numeric or missing errorcode lands here, because Integer.valueOf also
				// throws NumberFormatException for null; returnCode becomes -100.
				returnCode = -100;
			}
			break;
		case 4:
			JSONObject generalObj4 = JsonTool.getJSONObject(this.json,
					"general");
			if (generalObj4 != null) {
				generalType = JsonTool.getJsonValue(generalObj4, "type");
				// Here text2 is overwritten from general, replacing the message read at the start
				// of parse.
				text2 = JsonTool.getJsonValue(generalObj4, "text");
				LogUtil.e("TalkMode", ".generalText..." + generalType);
			}
			break;
		default:
			break;
		}
	}
}

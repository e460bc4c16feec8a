/*
 * Sorts a reply into a confirm, select or freetext answer by checking those three keys in that
 * fixed order. It records which one was found in resultType and keeps the matching value, plus a
 * response text, for the getters to return.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 确认结果
 * 
 * 
 */
public class ConfirmResult extends BaseResult {

	private String confirmValue;
	private String selectValue;
	private String freetextValue;
	private String messageContent;
	private String domain;
	public String originType;
	private String responseText;
	// 用于区分confirm，select，freetext哪个有值：0为confirm，1为freetext，2为select
	private int resultType;

	public int getResultType() {
		return resultType;
	}

	@Override
	public void parse(JSONObject result) {

		super.parse(result);
		originType = JsonTool.getJsonValue(result, "origin_type");
		String confirm = JsonTool.getJsonValue(result, "confirm");
		String select = JsonTool.getJsonValue(result, "select");
		String freetext = JsonTool.getJsonValue(result, "freetext");
		String select_message = JsonTool.getJsonValue(result, "message");
		// The first non-empty key wins, so a reply carrying both confirm and select counts as
		// confirm. The select case uses this method's own two-argument read of the message key,
		// while the other cases use the base field read from the same key.
		if (confirm != null && !confirm.equals("")) {
			resultType = 0;
			responseText = message;
		} else if (select != null && !select.equals("")) {
			resultType = 2;
			responseText = select_message;
		} else if (freetext != null && !freetext.equals("")) {
			resultType = 1;
			responseText = message;
		}
		System.out.println("confirm :"
				+ JsonTool.getJsonValue(result, "confirm") + "  select :"
				+ JsonTool.getJsonValue(result, "select") + " freetext: "
				+ JsonTool.getJsonValue(result, "freetext"));
		domain = JsonTool.getJsonValue(result, "domain");
		// If none of the three keys has text, resultType keeps its field default of 0 and this
		// case runs. confirmValue then receives the empty or null confirm string, and responseText
		// stays unset.
		switch (resultType) {
		case 0:
			messageContent = JsonTool.getJsonValue(result, "message");
			confirmValue = confirm;

			System.out.print("mMessageContent :" + messageContent
					+ "  mConfirmVALUE :" + confirmValue + " mDomain: "
					+ domain + " \n");
			break;
		case 1:
			freetextValue = freetext;
			break;
		case 2:
			selectValue = select;

			System.out.print("mConfirmVALUE :" + confirmValue + " mDomain: "
					+ domain + " \n");
			break;
		default:
			break;
		}
	}

	public String getFreetextValue() {
		return freetextValue;
	}

	public String getConfirmValue() {
		return confirmValue;
	}

	public String getSelectValue() {
		return selectValue;
	}

	public String getResponseText() {
		return responseText;
	}
}

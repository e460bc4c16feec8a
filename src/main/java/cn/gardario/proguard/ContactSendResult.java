/*
 * Reads the sender name, the receiver name and a list of contact numbers from semantic.intent, and
 * joins the numbers into one display string that a getter returns. The whole reply is logged
 * before parsing and the extracted values after, so the second log shows nulls when the objects
 * are missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSendResult extends BaseResult {

	private String name;
	private String receiverName;
	private String contactNumbers;

	public String getName() {
		return name;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getContactNumbers() {
		return contactNumbers;
	}

	@Override
	public void parse(JSONObject result) {

		super.parse(result);
		LogUtil.e("ContactSendMode", "ContactSendMode:  " + result);

		if (json != null) {
			JSONObject semanticResult = JsonTool.getJSONObject(json, "semantic");
			if (semanticResult != null) {
				JSONObject intent = JsonTool.getJSONObject(semanticResult,
						"intent");
				if (intent != null) {
					name = JsonTool.getJsonValue(intent, "name");
					receiverName = JsonTool.getJsonValue(intent, "receiverName");
					JSONArray mNumberArray = JsonTool.getJsonArray(intent, "contactNumber");
					if (mNumberArray != null) {
						StringBuilder strBuilder = new StringBuilder();
						// Each entry gets the 号码: prefix, and entries are separated by newlines
						// with none after the last, so ["123","456"] becomes "号码:123\n号码:456". An
						// entry whose get throws is skipped, but its separator is still added.
						for (int i = 0; i < mNumberArray.length(); i++) {
							try {
								strBuilder.append("号码:").append(mNumberArray.get(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (i != mNumberArray.length() - 1) {
								strBuilder.append("\n");
							}
						}
						contactNumbers = strBuilder.toString();
					}
				}
			}
		}

		LogUtil.i("ContactSendMode", "contact: " + name + " contactNumbers :"
				+ contactNumbers + " receiverName: " + receiverName);
	}

}

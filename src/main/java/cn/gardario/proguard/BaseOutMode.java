/*
 * Holds display strings plus an optional JSON payload, and toString turns them into a JSON string
 * keyed by the PromptStrings constants. The unusedD, unusedE and unusedH fields are not written.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOutMode {

	public String mainText;

	public String subText;

	public String unusedD;

	public String unusedE;

	public String optionalText;
	
	public String unusedH;
	
	public JSONObject extraData;
	
	public String tag;

	/**
	 * Every string field starts as "" rather than null, so toString writes an empty string for any
	 * unset text; extraData is left null.
	 */
	public BaseOutMode() {
		mainText = "";
		subText = "";
		unusedD = "";
		unusedE = "";
		optionalText = "";
		tag = "";
		unusedH = "";
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put(PromptStrings.domainKey, mainText);
			json.put(PromptStrings.typeKey, subText);
			json.put(PromptStrings.originTypeKey, tag);
			json.put(PromptStrings.dataKey, extraData);
			// optionalText is written only when non-empty, so an empty value leaves its key out of
			// the output entirely.
			if(optionalText != null && !"".equals(optionalText) ){
			     json.put(PromptStrings.originCodeKey, optionalText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.e("BaseOutMode","---------------------"+json.toString());
		return json.toString();
	}
}

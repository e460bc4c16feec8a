/*
 * Reads an alarm request from the inherited json field. The semantic object's intent supplies
 * time, repeatDate and label, and repeatDate is split on commas into repeatDays. A missing
 * semantic object is logged, and a missing intent leaves every field unset.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class AlarmMode extends BaseResult {

	private String time;
	private String label;
	private String repeatDate;
	/**
	 * Holds the raw split strings, not numbers, and is only appended to, so a second parse call
	 * adds to the earlier entries.
	 */
	private ArrayList repeatDays = new ArrayList();

	public String getTime() {
		return time;
	}

	@Override
	public void parse(JSONObject pJSONObject) {
		// The base class parse runs first; every lookup below reads the inherited json field, and
		// nothing is read when it is null.
		super.parse(pJSONObject);
		if (json != null) {
			JSONObject se = JsonTool.getJSONObject(json, "semantic");
			if (se != null) {
				JSONObject intent = JsonTool.getJSONObject(se, "intent");
				if (intent != null) {
					time = JsonTool.getJsonValue(intent, "time");
					repeatDate = JsonTool.getJsonValue(intent, "repeatDate");
					label = JsonTool.getJsonValue(intent, "label");
					// Example: "1,3,5" adds three entries to repeatDays; an alarm without
					// repeatDate repeats on no day.
					if (repeatDate != null) {
						Collections.addAll(repeatDays, repeatDate.split(","));
					}
					LogUtil.i("AlarmMode", "----time:" + time + " ----date:"
							+ repeatDays);
				}
			} else {
				LogUtil.i("AlarmMode", "--se null--");
			}
		}
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public String getLabel() {
		return label;
	}

}

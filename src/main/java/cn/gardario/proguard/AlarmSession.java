/*
 * Runs a two-step alarm dialogue. An alarm-service result stores the time, repeat and label and
 * shows a confirmation view whose OK and Cancel callbacks come back as DOMAIN_LOCAL results. A
 * later DOMAIN_LOCAL result either ends the session with the alarm data or a cancel answer, or
 * shows the confirmation again. The stored fields carry state between the two calls, so the alarm
 * input has to arrive before its confirmation.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class AlarmSession extends BaseSession {
	private static final String[] supportedDomains = {
			"cn.gardario.alarm", "DOMAIN_LOCAL"
	};
	/**
	 * Set by the alarm-service input and read again by the later confirmation; until that input
	 * arrives they are null.
	 */
	private String sessionCode;
	private String sessionDomain;
	private String alarmTime;
	private String alarmRepeat;
	private String alarmLabel;

	@Override
	public void handleInput(BaseResult result) {
		// Set on every call, so confirmation replies also go out under the alarm domain.
		sessionDomain = "cn.gardario.alarm";
		if ("cn.gardario.alarm".equals(result.service)) {
			captureContext(result);
			// An alarm-service result must be an AlarmMode, or this cast throws
			// ClassCastException.
			AlarmMode mode = (AlarmMode) result;
			sessionCode = result.code;
			alarmTime = mode.getTime();
			alarmRepeat = mode.getRepeatDate();
			alarmLabel = mode.getLabel();
			sendAlarm(alarmTime, alarmRepeat, alarmLabel, true);
		} else if ("DOMAIN_LOCAL".equals(result.service)) {
			ConfirmResult confirm = (ConfirmResult) result;
			// SESSION_END
			BaseOutMode outmode = new BaseOutMode();
			outmode.mainText = "SESSION_END";
			outmode.tag = "cn.gardario.reminder";
			outmode.optionalText = sessionCode;

			// Result type 0 is read as an OK/Cancel answer. Any other type shows the confirmation
			// again with the stored values.
			switch (confirm.getResultType()) {
				case 0:
					if (confirm.getConfirmValue().equals("ok")) {// 创建完成
						outmode.subText = "ALARM_OK";
						// Passing false drops the onOK/onCancel callbacks and switches the answer
						// to the in-progress text.
						outmode.extraData = buildAlarmData(alarmTime, alarmRepeat, alarmLabel, false);
						submit(outmode.toString(), sessionDomain, sessionCode);
					} else if (confirm.getConfirmValue().equals("cancel")) {// 取消创建
						outmode.subText = "REMINDER_CANCEL";
						JSONObject extraData = new JSONObject();
						putNonEmpty(extraData, "answer", PromptStrings.responseText5);
						outmode.extraData = extraData;
						submit(outmode.toString(), sessionDomain, sessionCode);
					}
					// Runs for every type-0 result, even when the value is neither "ok" nor
					// "cancel" and nothing was submitted.
					endSession();
					break;
				default:
					sendAlarm(alarmTime, alarmRepeat, alarmLabel, true);
					break;
			}
		}
	}

	private void sendAlarm(String time, String repeat, String label, boolean bConfirm) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.mainText = "SESSION_SHOW";
		outMode.subText = "ALARM_SHOW";
		outMode.tag = "cn.gardario.alarm";
		outMode.optionalText = sessionCode;
		outMode.extraData = buildAlarmData(time, repeat, label, bConfirm);
		submit(outMode.toString(), sessionDomain, sessionCode);
	}

	/**
	 * Builds {answer, result:{time, repeat, label[, onOK, onCancel]}}, and putNonEmpty leaves out
	 * empty fields. The callbacks are stored as JSON text, not nested objects. Each has service
	 * DOMAIN_LOCAL and confirm "ok" or "cancel", the exact values handleInput compares.
	 */
	private JSONObject buildAlarmData(String time, String repeat, String label, boolean bConfirm) {
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(result, "time", time);
		putNonEmpty(result, "repeat", repeat);
		putNonEmpty(result, "label", label);
		String answer = "";
		if (bConfirm) {
			putNonEmpty(result, "onOK",
					"{\"" + "service\":\"" + "DOMAIN_LOCAL" + "\" , \"confirm\":"
							+ "\"ok\" ," + "\"message\":" + "\"确定\"}");
			putNonEmpty(result, "onCancel",
					"{\"" + "service\":\"" + "DOMAIN_LOCAL" + "\" , \"confirm\":"
							+ "\"cancel\" , " + "\"message\":" + "\"取消\" }");
			answer = "请选择创建提闹钟";
		} else {
			answer = "正在为您创建闹钟";
		}
		putNonEmpty(data, "answer", answer);
		putJson(data, "result", result);
		return data;
	}

	@Override
	public boolean canHandle(BaseResult result) {
		// Exact, case-sensitive match of the result's service against supportedDomains.
		for (String s : supportedDomains) {
			if (result.service.equals(s)) {
				return true;
			}
		}
		return false;
	}
}

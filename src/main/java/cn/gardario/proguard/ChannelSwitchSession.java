/*
 * Handles a TV setting result in one turn. It copies the operator, time and value into a JSON
 * payload and adds the operands, under channel for ACT_OPEN_CHANNEL and under operands otherwise.
 * It then submits a SESSION_END reply and ends the session. Input from other services gets no
 * reply.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class ChannelSwitchSession extends BaseSession {
	private static final String DOMAINS[] = { "cn.gardario.setting.tv" };
	
	public String sessionDomain;
	public String sessionCode;
	public String time;
	public String value;

	@Override
	public void handleInput(BaseResult result) {
		LogUtil.i("ChannelSwitch", "ChannelSwitchSession...putMode");
		// Taken from the input before the domain check, so even ignored input overwrites sessionDomain.
		sessionDomain = result.service;
		if ("cn.gardario.setting.tv".equals(result.service)) {
			captureContext(result);
			
			ChannelSwitchResult cr = (ChannelSwitchResult) result;
			BaseOutMode outMode = new BaseOutMode();
			sessionCode = cr.code;
			time = cr.time;
			value = cr.value;
			outMode.mainText = "SESSION_END";
			outMode.tag = sessionDomain;
			outMode.optionalText = sessionCode;
			// json is attached to extraData before the operands key is added; the same object is
			// then modified, so that key still appears when outMode is serialized at submit.
			JSONObject json = new JSONObject();
			putNonEmpty(json, "operator", cr.operator);
			putNonEmpty(json, "time", time);
			putNonEmpty(json, "value", value);
			outMode.extraData = json;

			if ("ACT_OPEN_CHANNEL".equals(cr.operator)) {
				// 通道切换
				outMode.subText = "CHANNEL_SWITCH_SHOW";

				putNonEmpty(json, "channel", cr.operands);
			} else {
				// 调节内容
				outMode.subText= "SETTING_SHOW";

				putNonEmpty(json, "operands", cr.operands);
			}
			submit(outMode.toString(), sessionDomain, sessionCode);
			endSession();
		}
	}
	
	/**
	 * Exact match against the single TV setting domain.
	 */
	@Override
	public boolean canHandle(BaseResult result) {
		for(String domain : DOMAINS) {
			if(domain.equals(result.service)) {
				return true;
			}
		}
		return false;
	}
}

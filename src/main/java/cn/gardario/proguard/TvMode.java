/*
 * Turns a TV-guide result into answerJson, an object chosen by the top-level code. parse first
 * records the code, data and intent fields. It then takes data.header as answer and data.result as
 * result, and picks one builder: channel list, recommendation, search, or answer only. The
 * builders read those shared fields, so they only work after the assignments; with no data,
 * answerJson is null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class TvMode extends BaseResult {
	JSONObject data;

	JSONObject result;

	JSONObject intent;

	public JSONObject answerJson;

	public String program;

	public String channel;

	public String startTime;

	public String endTime;

	public String code2;

	public String answer;
	
	/**
	 * Example: code PROG_SEARCH_RESULT with header "h" yields an object with answer "h" and result
	 * set to data.result.
	 */
	private JSONObject buildSearchAnswer() {
		JSONObject json = new JSONObject();
		TalkResultFactory.putSafely(json, "answer", answer);
		TalkResultFactory.putSafely(json, "result", result);
		return json;
	}

	/**
	 * Sets channel from data.result.channel as a side effect and adds it with the intent's start
	 * and end times. It returns null only when data is null, which parse never lets happen here.
	 */
	private JSONObject buildChannelList() {
		JSONObject json = null;
		if (data != null) {
			JSONObject channelObj = JsonTool.getJSONObject(data, "result");
			if (channelObj != null) {
				channel = JsonTool.getJsonValue(channelObj, "channel");
			}
			json = new JSONObject();
			TalkResultFactory.putSafely(json, "answer", answer);
			TalkResultFactory.putSafely(json, "tvChannel",
					channel);
			TalkResultFactory.putSafely(json, "startTime",
					startTime);
			TalkResultFactory
					.putSafely(json, "endTime", endTime);
			TalkResultFactory.putSafely(json, "result", channelObj);
		}
		return json;
	}

	private JSONObject buildRecommendAnswer() {
		if (data != null) {
			// Reassigns answer from data.header, the same value parse stored just before calling
			// this.
			answer = JsonTool.getJsonValue(data, "header");
		}
		JSONObject json = new JSONObject();
		TalkResultFactory.putSafely(json, "answer", answer);
		TalkResultFactory.putSafely(json, "result", result);
		return json;
	}

	private JSONObject buildDefaultAnswer() {
		JSONObject json = new JSONObject();
		TalkResultFactory.putSafely(json, "answer", answer);
		return json;
	}

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		code2 = JsonTool.getJsonValue(this.json, "code");
		data = JsonTool.getJSONObject(this.json, "data");
		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				// For CHANNEL_PROG_LIST, program holds the intent's channel value; any code other
				// than these two leaves program unset.
				if (code2.equals("PROG_SEARCH_RESULT")) {
					program = JsonTool.getJsonValue(intent, "program");
				} else if (code2.equals("CHANNEL_PROG_LIST")) {
					program = JsonTool.getJsonValue(intent, "channel");
				}
				startTime = JsonTool.getJsonValue(intent, "starttime");
				endTime = JsonTool.getJsonValue(intent, "endtime");
			}
		}

		if (data != null) {
			answer = JsonTool.getJsonValue(data, "header");
			result = JsonTool.getJSONObject(data, "result");
			if (code2.equals("CHANNEL_PROG_LIST")) {
				answerJson = buildChannelList();
				LogUtil.d("TVMode", "data :-----------" + answerJson);
			} else if (code2.equals("PROG_RECOMMEND")) {
				answerJson = buildRecommendAnswer();
			} else if (code2.equals("PROG_SEARCH_RESULT")) {
				answerJson = buildSearchAnswer();
			} else {
				answerJson = buildDefaultAnswer();
			}
		} else {
			answerJson = null;
		}
	}
}

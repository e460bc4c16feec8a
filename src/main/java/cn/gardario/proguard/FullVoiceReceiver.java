/*
 * Turns full-voice broadcast intents into calls on the broadcaster's callback. Scene entry passes
 * the raw scene data and exit passes the scene id. Unknown and confirm results are rewritten into
 * a DOMAIN_FULLVOICE_SHOW reply JSON before delivery through onMessage. Intents without extras are
 * ignored, and every received action, handled or not, ends with an attempt to abort the broadcast.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

final class FullVoiceReceiver extends BroadcastReceiver {

	final FullVoiceBroadcast broadcaster;

	FullVoiceReceiver(FullVoiceBroadcast broadcaster) {
		super();
		this.broadcaster = broadcaster;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle;
		LogUtil.d("FullVoiceBroadcast", "action :" + action);

		if ("cn.gardario.vui.fullvoice.scene.in".equals(action)) {

			bundle = intent.getExtras();
			if (bundle != null) {
				String fullVoiceData = bundle.getString("fullVoiceData");
				if (broadcaster.callback != null)
					broadcaster.callback.onSceneEnter(fullVoiceData);
			}

		} else if ("cn.gardario.vui.fullvoice.scene.exit".equals(action)) {

			bundle = intent.getExtras();
			if (bundle != null) {
				String sceneUdid = bundle.getString("sceneUdid");
				if (broadcaster.callback != null)
					broadcaster.callback.onSceneExit(sceneUdid);
			}

		} else if ("cn.gardario.vui.fullvoice.scene.callback.unknown"
				.equals(action)) {

			bundle = intent.getExtras();
			if (bundle != null) {
				String unknown = bundle.getString("fullVoiceUnknown");
				JSONObject jsonTalkData = JsonTool.parseToJSONObject(unknown);
				String service = JsonTool.getJsonValue(jsonTalkData, "service",
						"");
				// Only full-voice payloads get the fixed Chinese "don't know" reply; others pass
				// through unchanged to onMessage.
				if (service.equals("DOMAIN_FULLVOICE")) {
					String unknowntext = JsonTool.getJsonValue(jsonTalkData,
							"text", "");
					unknown = DataTool
							.formatString(
									"{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
									unknowntext, "这个问题太难了，我不知道该怎么回答");
				}
				if (broadcaster.callback != null)
					broadcaster.callback.onMessage(unknown);
			}

		} else if ("cn.gardario.vui.fullvoice.scene.callback.confirm"
				.equals(action)) {

			bundle = intent.getExtras();
			if (bundle != null) {
				String confirm = bundle.getString("fullVoiceConfirm");
				JSONObject jsonTalkData = JsonTool.parseToJSONObject(confirm);
				String text = JsonTool.getJsonValue(jsonTalkData, "text", "");
				// The confirmed text is wrapped in backslash-escaped quotes so it stays a valid
				// string inside the JSON template; e.g. text open gives the fixed prefix followed
				// by \"open\".
				confirm = DataTool
						.formatString(
								"{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
								text, "已经为你处理\\\"" + text + "\\\"");
				if (broadcaster.callback != null)
					broadcaster.callback.onMessage(confirm);
			}
		}

		// abortBroadcast stops an ordered broadcast from reaching lower-priority receivers; any
		// exception it throws is only printed.
		try {
			abortBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

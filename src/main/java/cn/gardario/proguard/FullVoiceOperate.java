/*
 * Implements the operations a client calls on a FullVoiceCenter, sharing its scene stack, parsed
 * lists and callback. inScene and exitScene keep the stack of single-entry udid-to-protocol maps
 * in step with the active scene, rebuilding the center's lists from the protocol on top. The
 * message methods wrap result text into a DOMAIN_FULLVOICE_SHOW reply for the callback.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class FullVoiceOperate implements IFullVoiceOperate {

	final FullVoiceCenter center;

	FullVoiceOperate(FullVoiceCenter center) {
		this.center = center;
	}

	@Override
	public void exitScene(String udid) {
		Log.d("FullVoiceCenter", "exitScene udid : " + udid);
		center.clearLists();
		if (center.callback != null) {
			center.callback.onSceneExit();
		}
		// Removes every entry for this udid; i-- re-checks the same index after the shift.
		for (int i = 0; i < center.sceneStack.size(); i++) {
			if (((Map) center.sceneStack.get(i)).containsKey(udid)) {
				center.sceneStack.remove(i);
				i--;
			}
		}
		// The new top is re-entered through inScene, which pushes it back: [A, B, C] exiting C
		// leaves [A, B], with B's commands parsed and uploaded again.
		if (!center.sceneStack.isEmpty()) {
			Log.d("FullVoiceCenter", "mStack is not Empty");
			Map map = (Map) center.sceneStack.pop();
			if (map != null) {
				for (Iterator iterator1 = map.entrySet().iterator(); iterator1
						.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator1
							.next();
					inScene((String) entry.getKey(), (String) entry.getValue());
				}

			}
		}
	}

	@Override
	public void inScene(String udid, String protocol) {
		// Lists are cleared first because parseScene only appends to them; skipping this would mix
		// the previous scene's commands into the new one.
		center.clearLists();
		Log.d("FullVoiceCenter", (new StringBuilder()).append("inScene udid : ")
				.append(udid).append("protocal :").append(protocol).toString());
		Map map = new HashMap();
		map.put(udid, protocol);
		if (!center.sceneStack.isEmpty()) {
			Map tempmap;
			for (int i = 0; i < center.sceneStack.size(); i++) {
				tempmap = (Map) center.sceneStack.get(i);
				if (tempmap != null) {
					for (Iterator iterator = tempmap.entrySet().iterator(); iterator
							.hasNext();) {
						java.util.Map.Entry entry = (java.util.Map.Entry) iterator
								.next();
						// Older entries with the same udid are removed, so re-entering A on [A, B]
						// gives [B, A].
						if (udid.equals((String) entry.getKey())) {
							center.sceneStack.remove(i);
							i--;
						}

					}

				}
			}
			center.sceneStack.push(map);
		} else {
			center.sceneStack.push(map);
		}
		ArrayList sceneViewCommand = FullVoiceCenter.accessParseScene(center,
				protocol);
		boolean flag = false;
		// The flag passed on is true when an upload thread was started, not when the upload
		// succeeded.
		flag = center.uploadViewValues();
		if (center.callback != null)
			center.callback.onSceneEnter(udid, sceneViewCommand,
					center.sceneTypes, true, flag);
	}

	@Override
	public void onConfirmMessage(String udid, String text) {
		JSONObject json = JsonTool.parseToJSONObject(text);
		// The display text is a fixed Chinese confirmation prefix followed by the incoming text
		// field.
		text = DataTool.formatString("{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
				JsonTool.getJsonValue(json, "text", ""),
				"已经为你处理" + JsonTool.getJsonValue(json, "text", ""));
		if (center.callback != null)
			center.callback.onFullVoiceResult(text);
	}

	@Override
	public void onUnknownMessage(String udid, String text) {
		JSONObject json = JsonTool.parseToJSONObject(text);
		String service = JsonTool.getJsonValue(json, "service", "");
		String formatedText = text;
		if (service.equals("DOMAIN_FULLVOICE")) {
			formatedText = DataTool.formatString("{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
					JsonTool.getJsonValue(json, "text", ""),
					"这个问题太难了，我不知道该怎么回答");
		}
		if (center.callback != null)
			center.callback.onFullVoiceResult(formatedText);
		
	}

	@Override
	public void setFullVoiceListener(Object listener) {
		// Throws ClassCastException if the object is not an IFullVoiceListener; AIDL routing
		// depends on this listener.
		center.listener = (IFullVoiceListener) listener;
		
	}

	@Override
	public void setSceneFreeText() {
		if (center.callback != null)
			center.callback.onSceneFreeText();
		
	}
}

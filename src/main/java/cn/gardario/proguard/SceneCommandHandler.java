/*
 * Applies broadcast scene commands to the shared state of a FullVoiceCenter. Entering parses the
 * protocol, records it on top of the scene stack and uploads the view names. Exiting drops the
 * scene and restores the one below it, and messages pass straight to the center's callback.
 */
package cn.gardario.proguard;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SceneCommandHandler implements SceneCommandListener {

	final FullVoiceCenter center;

	SceneCommandHandler(FullVoiceCenter center) {
		this.center = center;
	}

	@Override
	public void onSceneEnter(String sceneProtocal) {
		center.clearLists();
		ArrayList sceneViewCommands = FullVoiceCenter.accessParseScene(center,
				sceneProtocal);
		// The stack key is center.sceneUdid as set by the parse just above; a protocol without
		// sceneUdid reuses the previous scene's id.
		Map map = new HashMap();
		map.put(center.sceneUdid, sceneProtocal);
		if (!center.sceneStack.isEmpty()) {
			Map tempmap;
			for (int i = 0; i < center.sceneStack.size(); i++) {
				tempmap = (Map) center.sceneStack.get(i);
				if (tempmap != null) {
					for (Iterator iterator2 = tempmap.entrySet().iterator(); iterator2
							.hasNext();) {
						java.util.Map.Entry entry2 = (java.util.Map.Entry) iterator2
								.next();
						// Removes older entries for the same id so each id appears at most once,
						// with the newest on top; i-- keeps the next entry from being skipped
						// after the shift.
						if (center.sceneUdid.equals((String) entry2.getKey()))
							center.sceneStack.remove(i--);
					}
				}
			}
			center.sceneStack.push(map);
		} else {
			center.sceneStack.push(map);
		}
		boolean result = false;
		result = center.uploadViewValues();
		if (center.callback != null) {
			center.callback.onSceneEnter(center.sceneUdid, sceneViewCommands,
					center.sceneTypes, true, result);
		}
	}

	@Override
	public void onSceneExit(String sceneUdid) {
		center.clearLists();
		if (center.callback != null) {
			center.callback.onSceneExit();
		}
		for (int i = 0; i < center.sceneStack.size(); i++) {
			if (((Map) center.sceneStack.get(i)).containsKey(sceneUdid)) {
				center.sceneStack.remove(i);
				i--;
			}
		}
		if (!center.sceneStack.isEmpty()) {
			Log.d("FullVoiceCenter", "mStack is not Empty");
			// The restored scene is popped and announced but not pushed back, so stack [A, B, C]
			// exiting C ends as [A] with B's commands active.
			Map map = (Map) center.sceneStack.pop();
			if (map != null) {
				for (Iterator iterator1 = map.entrySet().iterator(); iterator1
						.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator1
							.next();
					ArrayList sceneViewCommands = FullVoiceCenter.accessParseScene(
							center, (String) entry.getValue());
					boolean result = center.uploadViewValues();
					if (center.callback != null) {
						center.callback.onSceneEnter((String) entry.getKey(), sceneViewCommands,
								center.sceneTypes, true, result);
					}
				}

			}
		}
	}

	@Override
	public void onMessage(String message) {
		if (center.callback != null) {
			center.callback.onFullVoiceResult(message);
		}
	}
}

/*
 * Receives the full-voice center's scene events and results: scene entry, scene exit, free-text
 * mode and formatted replies.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public interface FullVoiceCallback {
	public abstract void onSceneExit();

	public abstract void onSceneEnter(String s, ArrayList arraylist,
			ArrayList arraylist1, boolean flag, boolean flag1);

	public abstract void onFullVoiceResult(String s);

	public abstract void setSceneListener(Object obj);

	public abstract void onSceneFreeText();
}

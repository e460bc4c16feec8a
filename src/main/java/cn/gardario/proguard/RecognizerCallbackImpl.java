/*
 * Adapts FullVoiceCallback events to the RecognizerTalkManager: scene entry, exit and free-text
 * mode become manager calls, and full-voice messages are passed to the manager's talkCallback as
 * talk info when one is set.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;

final class RecognizerCallbackImpl implements FullVoiceCallback {
	private final RecognizerTalkManager recognizer;

	RecognizerCallbackImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void onSceneFreeText() {
		recognizer.setSceneFreeText();
	}

	@Override
	public void setSceneListener(Object object) {
		// The cast throws ClassCastException unless the object is a SceneListener.
		recognizer.fullVoiceListener = (SceneListener) object;
	}

	@Override
	public void onFullVoiceResult(String message) {
		LogUtil.d("RecognizerTalk", "onFullVoiceSceneMessage : " + message);
		if (recognizer.talkCallback != null)
			recognizer.talkCallback.onTalkInfo(message);
	}

	@Override
	public void onSceneEnter(String topClass, ArrayList appNames,
			ArrayList contacts, boolean isCall, boolean isForceStop) {
		recognizer.setSceneCommands(topClass, appNames, contacts, isCall,
				isForceStop);
	}

	@Override
	public void onSceneExit() {
		recognizer.resetSceneCommand();
	}
}

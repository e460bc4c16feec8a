/*
 * Handles session-center messages. Each protocol updates the recognizer type, an error-coded
 * protocol cancels the running talk, and every protocol is forwarded to the client as a session
 * protocol.
 */
package cn.gardario.vui.assistant;

import android.util.Log;

import cn.gardario.proguard.MessageCallback;

final class SessionListener implements MessageCallback {

	final VoiceAssistant voiceAssistant;

	SessionListener(VoiceAssistant voiceassistant) {
		voiceAssistant = voiceassistant;
	}

	@Override
	public void onMessage(String protocal, String domain, String method) {

		Log.e("Protocal", protocal);
		// update recognizer type from the protocol
		voiceAssistant.setRecognizerType(protocal);

		// an error protocol stops the running talk without reporting a cancel
		if (protocal != null
				&& !protocal.equals("")
				&& (protocal.contains("\"errorcode\"") || protocal
						.contains("\"error_code\""))) {
			if (voiceAssistant.mRecognizerTalk != null) {
				// Set before cancelTalk so that TalkListener.onTalkCancel consumes the flag and
				// skips onCancel.
				voiceAssistant.isCanceling = true;
				voiceAssistant.mRecognizerTalk.cancelTalk();
			}
		}

		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener
					.onSessionProtocal(protocal);
		}
	}

}

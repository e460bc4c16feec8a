/*
 * Bridges recognizer talk events to VoiceAssistant and its client listener. Init completion sets
 * mark 1 through initDone. Results and errors are wrapped as JSON protocols and passed through
 * setProtocal, which notifies the client and hands them to the session center. A cancel triggered
 * by an error protocol is hidden from the client through the shared isCanceling flag.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.RecognizerTalkListener;

final class TalkListener implements RecognizerTalkListener {

	final VoiceAssistant voiceAssistant;

	TalkListener(VoiceAssistant voiceassistant) {
		voiceAssistant = voiceassistant;
	}

	@Override
	public void onInitDone() {
		LogUtil.d(VoiceAssistant.TAG, "RecognizerTalk onInitDone");
		voiceAssistant.initDone(1);
	}

	@Override
	public void onDataDone() {
		LogUtil.d(VoiceAssistant.TAG, "RecognizerTalk onDataDone");
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onDataDone();
		}
	}

	@Override
	public void onRecordingStop() {
		LogUtil.d(VoiceAssistant.TAG, "onRecordingStop");
	}

	@Override
	public void onTalkCancel() {
		LogUtil.d(VoiceAssistant.TAG, "onTalkCancel");
		// SessionListener sets isCanceling just before cancelling on an error protocol. That one
		// cancel is consumed here and not reported. A cancel from any other source reaches
		// onCancel.
		if (voiceAssistant.isCanceling) {
			voiceAssistant.isCanceling = false;
		} else {
			if (voiceAssistant.mVoiceAssistantListener != null) {
				voiceAssistant.mVoiceAssistantListener.onCancel();
			}
		}
	}

	@Override
	public void onTalkError(ErrorUtil errorUtil) {
		LogUtil.d(VoiceAssistant.TAG, "onTalkError");
		// The client first gets onStop. The error's message and code are then formatted into a
		// DOMAIN_ERROR protocol and pass through setProtocal like any other protocol.
		onTalkStop();
		voiceAssistant.setProtocal(DataTool.formatString(
				"{\"service\":\"DOMAIN_ERROR\",\"unsupportText\":\"{0}\",\"errorcode\":\"{1}\"}",
				errorUtil.message, errorUtil.code));
	}

	@Override
	public void onTalkInfo(String arg0) {

	}

	@Override
	public void onTalkProtocal(String protocal) {
		LogUtil.d(VoiceAssistant.TAG, "onTalkProtocal");
		voiceAssistant.setProtocal(protocal);
	}

	@Override
	public void onTalkRecordingStart() {
		LogUtil.d(VoiceAssistant.TAG, "onTalkRecordingStart");
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onRecordingStart();
		}
	}

	@Override
	public void onTalkResult(String result) {
		LogUtil.d(VoiceAssistant.TAG, "onTalkResult");
		// The client receives the raw result first. The result is then wrapped in a
		// DOMAIN_RECOGNIZER protocol and routed through setProtocal to the session center.
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onResult(result);
		}
		voiceAssistant.setProtocal(DataTool.formatString(
						"{\"service\":\"DOMAIN_RECOGNIZER\",\"message\":\"{0}\"}", result));
	}

	@Override
	public void onTalkStart() {
		LogUtil.d(VoiceAssistant.TAG, "onTalkStart");
		// Each talk uses the recognizer type last derived from a protocol, which is TYPE_COMMAND
		// until a protocol changes it.
		voiceAssistant.mRecognizerTalk
				.setRecognizeType(voiceAssistant.mRecognizerType);
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onStart();
		}
	}

	@Override
	public void onTalkStop() {
		LogUtil.d(VoiceAssistant.TAG, "onTalkStop");
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onStop();
		}
	}

	@Override
	public void onUserDataCompile() {
		LogUtil.d(VoiceAssistant.TAG, "onUserDataCompile");
	}

	@Override
	public void onUserDataCompileDone() {
		LogUtil.d(VoiceAssistant.TAG, "onUserDataCompileDone");
	}

	@Override
	public void onVolumeUpdate(int volume) {
		if (voiceAssistant.mVoiceAssistantListener != null) {
			voiceAssistant.mVoiceAssistantListener.onVolumeUpdate(volume);
		}
	}
}

/*
 * Controls the wakeup engine held by RecognizerTalkManager and keeps the manager's wakeup flags
 * consistent. wakeupRunning guards against starting the engine twice; RecordingObserverImpl clears
 * it when recording stops or fails. startWakeup starts the engine directly, while
 * startWakeupByCommand also attaches the recording manager's queue and starts recording, or defers
 * through networkOk until RecordingObserverImpl sees recording stop. Methods that use the engine
 * do nothing, or return null, when it is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import java.util.List;

final class WakeupOperateImpl implements IWakeupOperate {
	private final RecognizerTalkManager recognizer;

	WakeupOperateImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public List getCommandData() {
		LogUtil.d("RecognizerTalk", "setCommandData");
		List list;
		if (recognizer.wakeupEngine != null)
			list = recognizer.wakeupEngine.getCommandData();
		else
			list = null;
		return list;
	}

	@Override
	public void setBenchmark(double mark) {
		LogUtil.d("RecognizerTalk", "setBenchmark:mark " + mark);
		if (recognizer.wakeupEngine != null) {
			recognizer.wakeupEngine.setBenchmark(mark);
		}
	}

	@Override
	public void setCommandData(List data) {
		LogUtil.d("RecognizerTalk", "setCommandData");
		if (recognizer.wakeupEngine != null) {
			recognizer.wakeupEngine.setCommandData(data);
		}
	}

	@Override
	public void setFarFeild(boolean isFarFeild) {
		if (recognizer.wakeupEngine != null) {
			recognizer.wakeupEngine.setFarField(isFarFeild);
		}
	}

	@Override
	public void setWakeupListener(Object object) {
		LogUtil.d("RecognizerTalk", "setWakeupListener");
		// A listener registered after initialization finished gets onInitDone at once when
		// hasPendingWakeup is set.
		if (object != null && object instanceof IWakeupListener) {
			recognizer.wakeupListener = (IWakeupListener) object;
			if (recognizer.hasPendingWakeup) {
				recognizer.wakeupListener.onInitDone();
			}
		}
	}

	@Override
	public void startWakeup() {
		LogUtil.d("RecognizerTalk", (new StringBuilder())
				.append("startWakeup: mWakeUpIsStart:")
				.append(recognizer.wakeupRunning).toString());

		// sceneMode is set even when the engine is already running: false here, true for
		// startWakeupByCommand.
		recognizer.sceneMode = false;

		if (recognizer.wakeupEngine != null && !recognizer.wakeupRunning) {
			recognizer.wakeupRunning = true;
			recognizer.wakeupEngine.startWakeup();
		}
	}

	@Override
	public void startWakeupByCommand() {
		LogUtil.d(
				"RecognizerTalk",
				(new StringBuilder())
						.append("startWakeupByCommand: mWakeUpIsStart:")
						.append(recognizer.wakeupRunning)
						.append(" recordStated : ")
						.append(recognizer.talkActive)
						.toString());

		recognizer.sceneMode = true;

		if (recognizer.wakeupEngine != null && !recognizer.wakeupRunning)
			if (recognizer.talkActive) {
				// recording is still running; wakeup starts once it stops
				recognizer.networkOk = true;
			} else {
				recognizer.wakeupRunning = true;
				// The engine is given the recording manager's queue and the manager's listener is
				// set before recording and wakeup start.
				recognizer.wakeupEngine.setWakeupRecording(false);
				recognizer.talkQueue = recognizer.recordingManager.getQueue();
				recognizer.wakeupEngine.setAudioQueue(recognizer.talkQueue);
				recognizer.recordingManager.setListener(recognizer.talkCallbackImpl);
				recognizer.recordingManager.startRecording();
				recognizer.wakeupEngine.startWakeup();
			}
	}

	@Override
	public void stopWakeup() {
		LogUtil.d("RecognizerTalk", (new StringBuilder()).append("stopWakeup : ")
				.append(recognizer.sceneMode).toString());
		// wakeupStopped stays true until RecordingObserverImpl.onRecordingStop resets it.
		recognizer.wakeupStopped = true;
		if (recognizer.wakeupEngine != null)
			recognizer.wakeupEngine.stopWakeup();
	}
}

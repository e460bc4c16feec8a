/*
 * Keeps the manager's wakeup and talk flags in step with recording events, and on stop restarts
 * work that had to wait for the recorder: a pending talk request, or a wakeup requested by
 * startWakeupByCommand while recording was active.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

final class RecordingObserverImpl implements RecordingObserver {
	private final RecognizerTalkManager recognizer;

	RecordingObserverImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void onRecordingError() {
		LogUtil.d("RecognizerTalk", "onBaseRecordingError");
		recognizer.wakeupRunning = false;
	}

	@Override
	public void onRecordingStart() {
		LogUtil.d("RecognizerTalk", "onBaseRecordingStart ");
		if (recognizer.wakeupListener != null)
			recognizer.wakeupListener.onStart();

		recognizer.talkActive = true;
	}

	@Override
	public void onRecordingStop() {
		LogUtil.d("RecognizerTalk", "onBaseRecordingStop  need start wakeup  "
				+ recognizer.networkOk);
		// Stopping clears wakeupStopped, which stopWakeup sets, and marks recording inactive
		// before the listener runs.
		recognizer.wakeupStopped = false;
		recognizer.talkActive = false;
		if (recognizer.wakeupListener != null)
			recognizer.wakeupListener.onStop();

		recognizer.wakeupRunning = false;
		if (recognizer.pendingTalk) {
			LogUtil.d("RecognizerTalk", "Wakeup Stoped, Auto Start Talk");
			recognizer.startTalkWithLocation(recognizer.pendingTalkType,
					recognizer.pendingLatitude, recognizer.pendingLongitude,
					recognizer.pendingCity);

			// The pending values are cleared after use so a later stop does not reuse this
			// location.
			recognizer.pendingTalkType = recognizer.pendingLatitude = recognizer.pendingLongitude = recognizer.pendingCity = "";
		}
		// networkOk is the deferral flag set by startWakeupByCommand; it is cleared before
		// restarting so the restart happens once, using the same sequence as that method.
		if (recognizer.networkOk) {
			recognizer.networkOk = false;
			recognizer.wakeupRunning = true;
			recognizer.wakeupEngine.setWakeupRecording(false);
			recognizer.talkQueue = recognizer.recordingManager.getQueue();
			recognizer.wakeupEngine.setAudioQueue(recognizer.talkQueue);
			recognizer.recordingManager.setListener(recognizer.talkCallbackImpl);
			recognizer.recordingManager.startRecording();
			recognizer.wakeupEngine.startWakeup();
		}
	}
}

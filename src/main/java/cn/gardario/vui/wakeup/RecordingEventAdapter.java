/*
 * Receives RecordingThread lifecycle events on the recording thread. It posts BEGIN_RECORDING,
 * STOP_RECORDING or RECORDING_ERROR to the recognizer's handler, and MessageDispatcher handles
 * them there.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.proguard.RecordingObserver;

final class RecordingEventAdapter implements RecordingObserver {
	final WakeupRecognizer recognizer;

	RecordingEventAdapter(WakeupRecognizer wakeupRecognizer) {
		recognizer = wakeupRecognizer;
	}

	@Override
	public void onRecordingStart() {
		recognizer.sendMessage(MessageDispatcher.BEGIN_RECORDING);
	}

	@Override
	public void onRecordingStop() {
		recognizer.sendMessage(MessageDispatcher.STOP_RECORDING);
	}

	@Override
	public void onRecordingError() {
		recognizer.sendMessage(MessageDispatcher.RECORDING_ERROR);
	}
}

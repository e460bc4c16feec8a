/*
 * Runs on the RecognizeThread and hands its results to the recognizer's handler. A keyword is
 * posted as DECIDED_SUCCESS and an error code as a boxed RECOGNITION_ERROR, so the listener is
 * called on the handler's thread.
 */
package cn.gardario.vui.wakeup;

final class RecognizeResultAdapter implements RecognizeCallback {
	final WakeupRecognizer recognizer;

	RecognizeResultAdapter(WakeupRecognizer wakeupRecognizer) {
		recognizer = wakeupRecognizer;
	}

	@Override
	public void onResult(String result) {
		recognizer.sendMessageWithObject(MessageDispatcher.DECIDED_SUCCESS, result);

	}

	@Override
	public void onError(int error) {
		recognizer.sendMessageWithObject(MessageDispatcher.RECOGNITION_ERROR, error);

	}
}

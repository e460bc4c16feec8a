/*
 * Callbacks that MessageDispatcher delivers on the handler's thread for recording, initialization,
 * keyword and error events.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

public interface WakeupListener {
	void onRecordingStart();

	void onRecordingStop();

	void onInitDone();

	void onSuccess(String result);

	void onError(ErrorUtil error);

	void onRecognizeStop();
}

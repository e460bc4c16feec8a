/*
 * Reports a recognized wakeup keyword, or an integer error code, from the recognition worker.
 */
package cn.gardario.vui.wakeup;

public interface RecognizeCallback {
	void onResult(String result);

	void onError(int error);
}

/*
 * Runs on its own thread to post the scene's view values, as a key=value parameter string, to the
 * upload service; the reply is only logged and never returned to the center.
 */
package cn.gardario.proguard;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.LogUtil;

final class ViewUploadTask implements Runnable {

	final FullVoiceCenter center;
	final String params;

	public void run() {
		String resultString = "";
		resultString = DefaultHttpRequest.sendPost(
				"http://scene.example/service/uploaduserview", params, 5000,
				10000);
		LogUtil.d("FullVoiceCenter",
				(new StringBuilder()).append("viewvalue resutl : ").append(
						resultString).toString());
	}

	ViewUploadTask(FullVoiceCenter center, String params) {
		this.center = center;
		this.params = params;
	}
}

/*
 * Drives application updates through the manager's update and download centers, using the
 * manager's recognizeStatus field as the update URL that later steps share.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;

final class UpdateOperateImpl implements IUpdateOperate {
	private final RecognizerTalkManager recognizer;

	UpdateOperateImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void cancel() {
		// Clearing the URL first means a download after cancel reports error -101008 instead of
		// restarting.
		recognizer.recognizeStatus = "";
		if (recognizer.updateCenter != null)
			recognizer.updateCenter.cancel();

		if (recognizer.downloadCenter != null)
			recognizer.downloadCenter.cancel();

		if (recognizer.updateListener != null)
			recognizer.updateListener.onCancel();
	}

	@Override
	public void download() {
		// A null or empty URL is reported to the listener as error -101008; otherwise the URL is
		// given to the download center before download starts, and nothing happens without a
		// download center.
		if ((recognizer.recognizeStatus == null)
				|| (recognizer.recognizeStatus.equals(""))) {
			if (recognizer.updateListener != null)
				recognizer.updateListener.onError(recognizer
						.buildErrorUtil(-101008));
		} else {
			LogUtil.d("RecognizerTalk", (new StringBuilder()).append("download:")
					.append(recognizer.recognizeStatus).toString());
			if (recognizer.downloadCenter != null) {
				recognizer.downloadCenter.setUrl(recognizer.recognizeStatus);
				recognizer.downloadCenter.download();
			}
		}
	}

	@Override
	public String getUpdateUrl() {
		return recognizer.recognizeStatus;
	}

	@Override
	public void install() {
		recognizer.installUpdateApk();
	}

	@Override
	public void setUpdateListener(Object object) {
		recognizer.updateListener = (IUpdateListener) object;
	}

	@Override
	public void update() {
		if (recognizer.updateCenter != null) {
			LogUtil.d("RecognizerTalk", "Operate Start...");
			recognizer.updateCenter.update();
		}
	}
}

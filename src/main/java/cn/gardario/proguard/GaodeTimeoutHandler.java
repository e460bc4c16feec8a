/*
 * Handles the timeout message posted by GaodeLocationManager.requestLocation, stopping the request
 * if it is still active and reporting a null location with error -102012.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

final class GaodeTimeoutHandler extends Handler {

	final GaodeLocationManager manager;

	GaodeTimeoutHandler(GaodeLocationManager gaodeLocationManager) {
        super();
		this.manager = gaodeLocationManager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtil.d("GaoDeLocation", "mTimeoutHandler");
		// locationManager is already null once a fix has stopped the request, so stop() runs only
		// for a request still in progress.
		if (manager.locationManager != null) {
			manager.stop();
		}

		if (manager.listener != null) {
			LogUtil.d("GaoDeLocation", "mTimeoutHandler-----102012");
			manager.listener.onLocationResult(null, ErrorFactory.getError(-102012));
		}

	}

}

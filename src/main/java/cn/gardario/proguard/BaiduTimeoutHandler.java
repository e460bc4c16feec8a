/*
 * Handles the timeout message posted by BaiduLocationManager.requestLocation by stopping the
 * client and reporting a null location with error -102003, the code the callback also uses for a
 * null fix.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

final class BaiduTimeoutHandler extends Handler {
	final BaiduLocationManager manager;

	BaiduTimeoutHandler(BaiduLocationManager locationManager) {
        super();		
		this.manager = locationManager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtil.i("BaiduLocation", "mTimeoutHandler");
		// It stops manager.client directly instead of calling manager.stop(), so the field stays
		// set and the next requestLocation reuses that client.
		if (manager.client != null) {
			manager.client.stop();
		}
		if (manager.listener != null) {
			LogUtil.i("BaiduLocation", "mTimeoutHandler-----102003");
			manager.listener.onLocationResult(null, ErrorFactory.getError(-102003));
		}

	}
}

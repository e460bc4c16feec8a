/*
 * Drives a single-shot Baidu location fix guarded by a timeout. requestLocation starts the client,
 * asks for a fix and posts message 0 to timeoutHandler. Either BaiduLocationCallback receives the
 * fix, removes that message, stores lastLocation and reports to the listeners, or
 * BaiduTimeoutHandler fires first and reports an error. Both outcomes read listener and
 * gpsListener when they deliver, so setListeners belongs before requestLocation.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.Handler;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

public class BaiduLocationManager {
	/**
	 * Set by BaiduLocationCallback on each fix.
	 */
	static LocationInfo lastLocation = null;
	BaiduLocationClient client = null;
	ILocationListener listener = null;
	ILocationGPSListener gpsListener = null;
	/**
	 * Field initializers run before the constructor body, so clientListener already exists when
	 * setupClient registers it.
	 */
	private BaiduLocationListener clientListener = new BaiduLocationCallback(
			this);

	private Context context = null;
	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so the
	 * manager must be built on a thread that has one.
	 */
	Handler timeoutHandler = new BaiduTimeoutHandler(this);

	/**
	 * 构造方法,初始化定位Client
	 */
	public BaiduLocationManager(Context context) {
		this.context = context;
		setupClient();
	}

	/**
	 * 获取上次保存的位置
	 */
	public static LocationInfo getLastLocation() {
		return lastLocation;
	}

	// Initialize client parameter
	private void setupClient() {
		client = new BaiduLocationClient(context);
		client.registerLocationListener(clientListener);
		BaiduLocationOptions option = new BaiduLocationOptions();
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(0);
		client.setLocOption(option);
	}

	/**
	 * 请求定位
	 */
	public void requestLocation() {
		LogUtil.i("BaiduLocation", "requestLocation");
		// stop() nulls client after each fix, so a later request takes the else branch and
		// rebuilds the client through setupClient.
		if (client != null) {
			if (!client.isStarted())
				client.start();
			client.requestLocation();
			timeoutHandler.sendEmptyMessageDelayed(0, TimeoutConfig.gpsGetTimeout);
		} else {
			setupClient();
			client.start();
			client.requestLocation();
			timeoutHandler.sendEmptyMessageDelayed(0, TimeoutConfig.gpsGetTimeout);
		}
	}

	public void setListeners(ILocationListener locationListener,
			ILocationGPSListener gpsLocationListener) {
		listener = locationListener;
		gpsListener = gpsLocationListener;
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		// client is cleared only when it was started; a client that exists but is not started
		// stays for reuse.
		if (client != null && client.isStarted()) {
			client.stop();
			client = null;
		}
	}
}

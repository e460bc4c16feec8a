/*
 * Runs a one-shot AMap location request with a timeout, in the same shape as BaiduLocationManager.
 * requestLocation obtains the LocationManagerProxy lazily, registers GaodeLocationListener and
 * posts message 0 to GaodeTimeoutHandler. Whichever of the two reports, stop() removes the
 * listener and drops the proxy. listener and gpsListener are read at delivery time, so
 * setListeners belongs before requestLocation.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.Handler;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class GaodeLocationManager {

	/**
	 * Static and shared by all instances; GaodeLocationListener writes it on each non-null fix.
	 */
	static LocationInfo lastLocation = null;
	ILocationListener listener = null;
	ILocationGPSListener gpsListener = null;

	LocationManagerProxy locationManager = null;

	private AMapLocationListener locationListener = new GaodeLocationListener(
			this);

	/**
	 * Built with the no-argument Handler constructor, so the manager must be created on a thread
	 * with a Looper, and the timeout runs on that thread.
	 */
	Handler timeoutHandler = new GaodeTimeoutHandler(this);

	private Context context;

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文
	 */
	public GaodeLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 获得上次位置信息
	 */
	public static LocationInfo getLastLocation() {
		return GaodeLocationManager.lastLocation;
	}

	/**
	 * 请求位置信息
	 */
	public void requestLocation() {
		LogUtil.d("GaoDeLocation", "requestLocation");
		// The proxy is null at first and after every stop(), so each request that follows a
		// finished one fetches a new instance.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(context);
		}
		locationManager.setGpsEnable(true); // 打开GPS
		locationManager.requestLocationUpdates("lbs",
				5000, 10, locationListener);
		timeoutHandler.sendEmptyMessageDelayed(0, TimeoutConfig.gpsGetTimeout);
	}

	/**
	 * 设置定位结果回调函数
	 * 
	 * @param listener
	 *            定位结果回调函数
	 */
	public void setListeners(
			ILocationListener listener,
			ILocationGPSListener gpsListener) {
		this.listener = listener;
		this.gpsListener = gpsListener;
	}

	/**
	 * 删除监听
	 */
	public void stop() {
		LogUtil.d("GaoDeLocation", "stop");
		if (locationManager != null) {
			// Nulling locationManager after destory lets GaodeTimeoutHandler tell whether a
			// request is still active.
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
			locationManager = null;
		}
	}
}

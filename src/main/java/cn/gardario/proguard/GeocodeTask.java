/*
 * Reverse-geocodes a LocationInfo in an AsyncTask and reports the enriched location to the
 * caller's listeners. On the Baidu path the lookup blocks in doInBackground and onPostExecute
 * delivers the result. On the Gaode path doInBackground only sets gaodeRunning and posts to
 * GeocodeHandler, so onPostExecute delivers nothing. The result then arrives through
 * onLocationFound, which clears the flag and calls deliverResult.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.modes.LocationInfo;

/**
 * 反向地理解析异步任务类
 *
 */
public class GeocodeTask extends AsyncTask<String, Void, LocationInfo> implements LocationCallback {
	private Context context;
	LocationInfo location = null;
	private ILocationListener listener = null;
	private ILocationGPSListener gpsListener = null;
	// 5: 高德解析, 其他: 百度解析
	private int mode = 4;
	private boolean gaodeRunning = false;
	GaodeGeocoder gaodeGeocoder = null;
	private Handler handler = new GeocodeHandler(this);

	/**
	 * 构造方法,初始化相关数据
	 */
	public GeocodeTask(LocationInfo info,
			ILocationListener listener, ILocationGPSListener gpsListener) {
		this.location = info;
		this.listener = listener;
		this.gpsListener = gpsListener;
	}

	protected LocationInfo geocode(String... params) {
		// Geocode the "proposed_location" coordinate
		LocationInfo proposed_location = new LocationInfo();
		// A null input location skips geocoding and returns an empty LocationInfo, which
		// deliverResult still reports as a success with error 0.
		if (this.location != null) {
			switch (mode) {
			case 5:
				gaodeRunning = true;
				gaodeGeocoder = new GaodeGeocoder(context, this);
				handler.sendEmptyMessage(0);
				break;

			default:
				proposed_location = BaiduGeocoder.reverseGeocode(
						String.valueOf(this.location.getLatitude()),
						String.valueOf(this.location.getLongitude()));
				break;
			}
			// Type is set to 0 on both paths and the object is stored in
			// LocationDataModel.lastLocation; on the Gaode path this is the empty placeholder
			// returned before the search finishes.
			proposed_location.setType(0);
			LocationDataModel.lastLocation = proposed_location;
		}
		return proposed_location;
	}

	protected void deliverResult(LocationInfo result) {
		super.onPostExecute(result);
		// While a Gaode search is pending, delivery is skipped here and left to onLocationFound.
		if (!gaodeRunning) {
			// A null result arises only from a Gaode search that found nothing, since geocode
			// always returns an object, and is reported with error -102000.
			if (result == null) {
				listener.onLocationResult(result, ErrorFactory.getError(-102000));
			} else if (this.gpsListener != null && this.listener != null) {
				this.gpsListener.onLocationGPSResult(result, this.listener);
			} else if (this.listener != null) {
				// Only the plain-listener branch checks isCancelled.
				if (!isCancelled())
					this.listener.onLocationResult(result, ErrorFactory.getError(0));
			}
		}
	}

	@Override
	protected LocationInfo doInBackground(String... params) {
		return geocode(params);
	}

	@Override
	protected void onPostExecute(LocationInfo result) {
		deliverResult(result);
	}

	@Override
	public void onLocationFound(LocationInfo loc, ErrorUtil error) {
		// GaodeRegeocodeListener calls this with the filled location or null; clearing the flag
		// first lets deliverResult report it.
		gaodeRunning = false;
		deliverResult(loc);
	}

	@Override
	public void onLocationFailed(LocationInfo loc, ErrorUtil error) {
	}


}

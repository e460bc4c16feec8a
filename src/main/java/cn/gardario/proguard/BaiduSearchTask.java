/*
 * Runs a point-of-interest search off the main thread and reports the result to a listener.
 * doInBackground reads the request URL and optional coordinates and city from its parameters. If
 * no city is given, it looks one up from the coordinates. It then fetches the URL and turns the
 * JSON reply into PoiInfo objects through parseResults, which stamps the city onto each one.
 * onPostExecute passes the list to the listener with error code 0 when it has entries, and with
 * -102000 otherwise.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu POI Search Task.
 */
public class BaiduSearchTask extends AsyncTask<String, Void, List<PoiInfo>> {
	/** POI listener */
	private IPoiListener mListener;

	/**
	 * Set in doInBackground before parsing, from params[3] or reverse geocoding; parseResults
	 * copies it onto every PoiInfo and its LocationInfo.
	 */
	private String mCity;
	/**
	 * Only assigned when at least four parameters are passed, so with fewer they stay null when
	 * handed to reverseCity.
	 */
	private String mLat;
	private String mLng;

	/**
	 * Returns null for a null parse, a non-zero status, a missing or empty "results" array, or a
	 * JSONException; a list that is part-built when a JSONException hits is dropped, because
	 * poiList is only set after the loop.
	 */
	private List<PoiInfo> parseResults(String baiduPoiJson) {
		List<PoiInfo> poiList = null;
		try {
			JSONObject jBaidu = JsonTool.parseToJSONObject(baiduPoiJson);

			// 返回结果状态为0表示请求成功
			if (jBaidu == null || jBaidu.getInt("status") != 0) {
				return null;
			}
			JSONArray jPoiList = JsonTool.getJsonArray(jBaidu, "results");
			if (jPoiList != null && jPoiList.length() > 0) {
				List<PoiInfo> results = new ArrayList<PoiInfo>();
				for (int i = 0; i < jPoiList.length(); i++) {
					PoiInfo poiInfo = new PoiInfo();
					JSONObject jPoi = JsonTool.getJSONObject(jPoiList, i);
					poiInfo.mId = JsonTool.getJsonValue(jPoi, "uid", "");
					poiInfo.mName = JsonTool.getJsonValue(jPoi, "name", "");
					poiInfo.mTel = JsonTool.getJsonValue(jPoi, "telephone", "");
					poiInfo.mAddr = JsonTool.getJsonValue(jPoi, "address", "");
					poiInfo.mCity = mCity;
					// Results of this search carry no branch name, so it is always the empty
					// string here.
					poiInfo.mBranchName = "";
					// 设置地理位置
					JSONObject jLoc = JsonTool.getJSONObject(jPoi, "location");
					// A location is attached only when both "lat" and "lng" exist; otherwise
					// mLocationInfo keeps whatever PoiInfo starts with.
					if (jLoc != null && jLoc.has("lat") && jLoc.has("lng")) {
						double latitude = jLoc.getDouble("lat");
						double longtitude = jLoc.getDouble("lng");
						LocationInfo location = new LocationInfo();
						location.setLatitude(latitude);
						location.setLongitude(longtitude);
						location.setCity(mCity);
						location.setType(4);
						poiInfo.mLocationInfo = location;
					}
					JSONObject jDetail = JsonTool
							.getJSONObject(jPoi, "detail_info");
					if (jDetail != null) {
						// A missing distance becomes -1.
						poiInfo.mDistance = JsonTool.getJsonValue(jDetail,
								"distance", -1);
						String categories = JsonTool.getJsonValue(jDetail,
								"tag", "");
						// The comma-separated tag becomes the categories, e.g. "a,b" gives two
						// entries; an empty tag leaves mCategories unset.
						if (categories != null && !categories.equals("")) {
							String[] splits = categories.split(",");
							poiInfo.mCategories = new String[splits.length];
							for (int j = 0; j < splits.length; j++) {
								poiInfo.mCategories[j] = splits[j];
							}
						}
						// A non-numeric rating throws NumberFormatException, which is not a
						// JSONException, so it passes through this method and doInBackground's
						// catch turns it into a null result.
						poiInfo.mRating = Float.parseFloat(JsonTool
								.getJsonValue(jDetail, "overall_rating", "0.0"));
						poiInfo.mUrl = JsonTool.getJsonValue(jDetail,
								"detail_url", "");

					}
					results.add(poiInfo);
				}
				poiList = results;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiList;
	}

	@Override
	protected List<PoiInfo> doInBackground(String... params) {
		// With no parameters the task yields null without any request.
		if (params != null && params.length > 0) {
			String url = params[0];
			// Coordinates and city are read only when at least four parameters are given; with
			// fewer, only the URL is used.
			if (params.length > 3) {
				mLat = params[1];
				mLng = params[2];
				mCity = params[3];
			}
			// Reverse geocoding runs on the background thread, before the HTTP request.
			if (mCity == null || mCity.equals("")) {
				String city = BaiduGeocoder.reverseCity(mLat, mLng);
				mCity = city;
			}
			String baiduJson = null;
			try {
				// Any exception from the request or from parsing is printed and the task yields
				// null.
				baiduJson = DefaultHttpRequest.getHttpResponse(url, "GET",
						30000);
				return parseResults(baiduJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setListener(IPoiListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onPostExecute(List<PoiInfo> result) {
		super.onPostExecute(result);
		// Nothing is delivered without a listener or after cancellation.
		if (mListener == null || isCancelled()) {
			return;
		}
		if (result != null && result.size() > 0) {
			mListener.onPoiSearchResult(result,
					ErrorFactory.getError(0));
		} else {
			// A null list and an empty list both report -102000, and the listener still gets the
			// list as it is.
			mListener.onPoiSearchResult(result,
					ErrorFactory.getError(-102000));
		}
	}
}

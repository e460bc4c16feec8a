/*
 * Wraps the AMap search SDK for reverse geocoding (coordinates to address) and name geocoding
 * (address to coordinates), plus a blocking HTTP coordinate conversion. Each search method creates
 * a fresh GeocodeSearch, attaches a one-off listener (GaodeRegeocodeListener or
 * GaodeGeocodeListener) and starts an asynchronous query. Those listeners report back through the
 * package-visible listener field, so search results arrive later as callbacks, never as return
 * values.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GaodeGeocoder {
	private Context context;
	/**
	 * Read directly by both search listeners to deliver results, so it must be non-null before any
	 * search starts.
	 */
	LocationCallback listener = null;
	PoiSearch.Query query = null;

	/** 转gps接口url,*/
	private static String gpsUrl = "http://api.zdoz.net/transgps.aspx";

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文
	 */
	public GaodeGeocoder(Context context, LocationCallback callback) {
		this.context = context;
		this.listener = callback;
	}

	/**
	 * 请求坐标转换接口
	 *
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return 转换后的坐标,失败时为null
	 */
	public static LatLonPoint convertCoordinate(String latitude, String longitude) {
		// The coordinates are appended without URL encoding as the lat and lng query parameters.
		String url = gpsUrl + "?" + "lat=" + latitude + "&" + "lng="
				+ longitude;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;
		LatLonPoint point = null;
		try {
			httpResponse = httpClient.execute(httpGet);
			// Only a 200 status is parsed; any other status, and any exception from the request or
			// from reading Lat and Lng as strings and parsing them, leaves point null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jsonObject = new JSONObject(strResult);
				point = new LatLonPoint(Double.parseDouble(jsonObject
						.getString("Lat")), Double.parseDouble(jsonObject
						.getString("Lng")));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return point;
	}

	/** 坐标解析为地址 */
	public void reverseGeocode(String latitude, String longitude) {
		LogUtil.i("GaodeGeocoding", "lat:" + latitude + "lng" + longitude);
		LocationInfo loc = new LocationInfo();
		// These parses only fill loc and swallow errors, but the query below parses the same
		// strings again without a guard, so a malformed value throws NumberFormatException out of
		// this method.
		try {
			loc.setLatitude(Double.parseDouble(latitude));
		} catch (Exception e) {
		}
		try {
			loc.setLongitude(Double.parseDouble(longitude));
		} catch (Exception e) {
		}

		loc.setType(5);
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		// The listener receives loc, so the coordinates set here travel with the address it fills
		// in later.
		geocoderSearch
				.setOnGeocodeSearchListener(new GaodeRegeocodeListener(this,
						loc));
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				Double.parseDouble(latitude), Double.parseDouble(longitude)),
				100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * Null city or address become empty strings; GeocodeQuery takes the address first and the city
	 * second.
	 */
	public void geocodeByName(String city, String address) {
		LogUtil.i("GaodeGeocoding", "-GaodeGeocoding-searchLocation-" + city + " "
				+ address);
		if (city == null) {
			city = "";
		}
		if (address == null) {
			address = "";
		}
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GaodeGeocodeListener(this));
		GeocodeQuery query = new GeocodeQuery(address, city);
		geocoderSearch.getFromLocationNameAsyn(query);
	}
}

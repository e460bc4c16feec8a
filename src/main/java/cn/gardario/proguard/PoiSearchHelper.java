/*
 * Runs a point-of-interest search with the AMap search service. Whichever of city or coordinates
 * is missing is first filled in through a GaodeGeocoder that calls back into this object.
 * startSearch stores the request in fields, and those fields are read again when a geocoder
 * callback arrives, so one helper serves one search at a time. Results, or null on failure, reach
 * the ItemsCallback through PoiSearchListener.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ItemsCallback;
import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearchHelper implements LocationCallback {

	private String radius;

	private Context context;

	/**
	 * Package-visible so PoiSearchListener can stamp it on each result item.
	 */
	String city = "";

	private String keyword = "";

	private String type = "";

	private String latitude = "";

	private String longitude = "";

	/**
	 * Receives the final item list, or null; PoiSearchListener calls it directly.
	 */
	ItemsCallback listener;

	public PoiSearchHelper(Context context, ItemsCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startSearch(String keyword, String typeName, String latitude,
			String longitude, String city, String radius, String tip) {
		this.keyword = keyword;
		this.type = typeName;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		LogUtil.i("GaodePOISearch", "--city--" + city + "-lan-" + latitude
				+ "-lng-" + longitude);
		// Three cases: with no city, the coordinates are converted and then reverse geocoded for
		// the city; with a city but no latitude, the city name and tip are geocoded; with both,
		// the search runs at once.
		if (TextUtils.isEmpty(city)) {
			LogUtil.i("GaodePOISearch", "--city-null-");
			LatLonPoint latLonPoint = GaodeGeocoder.convertCoordinate(latitude,
					longitude);
			// If conversion returns null, the unconverted coordinates are kept and passed to
			// reverse geocoding.
			if (latLonPoint != null) {
				this.latitude = "" + latLonPoint.getLatitude();
				this.longitude = "" + latLonPoint.getLongitude();
			}
			GaodeGeocoder geocoderHelper = new GaodeGeocoder(context, this);
			geocoderHelper.reverseGeocode(this.latitude, this.longitude);
		} else if (TextUtils.isEmpty(latitude)) {
			LogUtil.i("GaodePOISearch", "--lat-null-" + city + " " + tip);
			GaodeGeocoder geocoderHelper = new GaodeGeocoder(context, this);
			geocoderHelper.geocodeByName(city, tip);
		} else {
			doPoiSearch(this.keyword, this.type, this.latitude, this.longitude,
					this.city, this.radius);
		}
	}

	private void doPoiSearch(String keyword, String typeName, String latitude,
			String longitude, String city, String radius) {
		Log.d("GaodePOISearch", "keyword :　" + keyword + " type : " + typeName
				+ " city : " + city + " radius : " + radius + " lat: "
				+ latitude + " lng:" + longitude);
		PoiSearch.Query query = new PoiSearch.Query(typeName, keyword, city);
		// Only the first page, of at most 10 items, is requested.
		query.setPageNum(1);
		query.setPageSize(10);
		PoiSearch mPoiSearch = new PoiSearch(context, query);
		Log.d("GaodePOISearch", "Lat : " + latitude + " Lng : " + longitude);
		// Fall back to a fixed default point when no coordinates are given
		if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) {
			latitude = "31.22932";
			longitude = "121.481443";
		}
		// parseDouble throws NumberFormatException when exactly one coordinate is empty or either
		// is not a number.
		mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
				Double.parseDouble(latitude), Double.parseDouble(longitude)),
				1000));
		mPoiSearch.setOnPoiSearchListener(new PoiSearchListener(this));
		mPoiSearch.searchPOIAsyn();
	}

	@Override
	public void onLocationFound(LocationInfo location, ErrorUtil error) {
		Log.d("GaodePOISearch", "onSearchResultByGPS");
		// Takes the city from the location and keeps the stored coordinates; a null location ends
		// the search with a null result.
		if (location != null) {
			this.city = location.getCity();
			doPoiSearch(keyword, type, latitude, longitude, city, radius);
		} else {
			listener.onItemsLoaded(null);
		}
	}

	@Override
	public void onLocationFailed(LocationInfo location, ErrorUtil error) {
		Log.d("GaodePOISearch", "onSearchResultByPOI");
		// Unlike onLocationFound, this takes the coordinates from the location and keeps the
		// stored city.
		if (location != null) {
			doPoiSearch(keyword, type, location.getLatitude() + "",
					location.getLongitude() + "", city, radius);
		} else {
			listener.onItemsLoaded(null);
		}
	}

}

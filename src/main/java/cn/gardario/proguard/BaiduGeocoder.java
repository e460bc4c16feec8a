/*
 * Queries the Baidu web geocoder over HTTP and maps its JSON reply onto a LocationInfo or a city
 * name. Each method builds a GET URL with output=json and a key from PrivatePreference.DeEncrypt,
 * waits for the response string from DefaultHttpRequest, then walks status, result and the nested
 * objects by hand. Errors in the request or in reading the reply are caught, so each method
 * returns a value filled only as far as the reply allowed. GeocodeTask runs reverseGeocode from
 * doInBackground, keeping the network wait off the UI thread.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.GeocodeKeys;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.modes.LocationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class BaiduGeocoder {

	// 反向地理编码
	public static LocationInfo reverseGeocode(String latitude, String longitude) {
		LogUtil.i("BaiduGeocoding", "lat:" + latitude + "lng" + longitude);
		// The coordinates are parsed into loc one at a time and each failure is ignored, so a
		// malformed latitude leaves that field unset while the raw string still goes into the
		// query.
		LocationInfo loc = new LocationInfo();
		try {
			loc.setLatitude(Double.parseDouble(latitude));
		} catch (Exception e) {
		}
		try {
			loc.setLongitude(Double.parseDouble(longitude));
		} catch (Exception e) {
		}
		// The query value is latitude then longitude joined by a comma; URL encoding turns the
		// comma into %2C, e.g. 39.9,116.4 becomes 39.9%2C116.4.
		String location = latitude + "," + longitude;
		try {
			location = URLEncoder.encode(location, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strResult = null;
		String geoUrl = "http://api.map.baidu.com/geocoder?location="
				+ location
				+ "&output=json"
				+ "&key="
				+ PrivatePreference
						.DeEncrypt(GeocodeKeys.REVERSE_GEOCODE_KEY);
		// A failed request is only logged and leaves strResult null for the parse below, whose
		// catch then returns loc with just the coordinates.
		try {
			strResult = DefaultHttpRequest.getHttpResponse(geoUrl, "GET",
					300 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonFactsObj = JsonTool.parseToJSONObject(strResult);
			String statu = "";
			// Fields are read only when status equals OK, ignoring case, and a result object is
			// present; any other reply leaves loc with only its coordinates.
			if (jsonFactsObj.has("status")) {
				statu = jsonFactsObj.getString("status");
			}
			if (statu != null && statu.equalsIgnoreCase("OK")
					&& jsonFactsObj.has("result")) {
				JSONObject jsonFactsJSONObject = jsonFactsObj
						.getJSONObject("result");
				if (jsonFactsJSONObject != null) {
					if (jsonFactsJSONObject.has("addressComponent")) {
						JSONObject addressComponents = jsonFactsJSONObject
								.getJSONObject("addressComponent");
						if (addressComponents != null
								&& addressComponents.has("city")) {

							String city = addressComponents.getString("city");
							if (city == null) {
								city = "";
							}
							// The name is cut at its last 市, e.g. 北京市 becomes 北京; because the test
							// is > 0, a name whose only 市 is its first character is kept whole.
							if (city != null && city.lastIndexOf("市") > 0) {
								city = city.substring(0,
										city.lastIndexOf("市"));
							}
							loc.setCity(city);
						}
					}
					// formatted_address is read independently of addressComponent, so either can
					// be set without the other.
					if (jsonFactsJSONObject.has("formatted_address")) {
						loc.setAddress(jsonFactsJSONObject
								.getString("formatted_address"));
					}
				}
			}
		} catch (Exception e) {
		}
		return loc;
	}

	/**
	 * Runs the same request as reverseGeocode but returns only the addressComponent city, or an
	 * empty string when the request, the status check or the parsing fails.
	 */
	public static String reverseCity(String latitude, String longitude) {
		String city = "";
		String location = latitude + "," + longitude;
		try {
			location = URLEncoder.encode(location, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strResult = null;
		String geoUrl = "http://api.map.baidu.com/geocoder?location="
				+ location
				+ "&output=json"
				+ "&key="
				+ PrivatePreference
						.DeEncrypt(GeocodeKeys.REVERSE_GEOCODE_KEY);
		try {
			strResult = DefaultHttpRequest.getHttpResponse(geoUrl, "GET",
					300 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonFactsObj = JsonTool.parseToJSONObject(strResult);
			String statu = "";
			if (jsonFactsObj.has("status")) {
				statu = jsonFactsObj.getString("status");
			}
			if (statu != null && statu.equalsIgnoreCase("OK")
					&& jsonFactsObj.has("result")) {
				JSONObject jsonFactsJSONObject = jsonFactsObj
						.getJSONObject("result");
				if (jsonFactsJSONObject != null) {
					if (jsonFactsJSONObject.has("addressComponent")) {
						JSONObject addressComponents = jsonFactsJSONObject
								.getJSONObject("addressComponent");
						if (addressComponents != null
								&& addressComponents.has("city")) {

							city = addressComponents.getString("city");
							if (city == null) {
								city = "";
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
		// The stripping runs after the try, so it applies to whatever city holds; for the empty
		// default, lastIndexOf gives -1 and the string comes back unchanged.
		if (city != null && city.lastIndexOf("市") > 0) {
			city = city.substring(0, city.lastIndexOf("市"));
		}
		return city;
	}

	/**
	 * Forward-geocodes an address, optionally narrowed by a city, and returns a LocationInfo of
	 * type 4 whose coordinates come from result.location.
	 */
	public static LocationInfo geocode(String city, String address) {
		String encodedCity = city;
		// Null arguments become empty strings before encoding, so the URL never carries the text
		// null.
		if (encodedCity == null) {
			encodedCity = "";
		}
		String encodedAddress = address;
		if (encodedAddress == null) {
			encodedAddress = "";
		}
		try {
			encodedCity = URLEncoder.encode(encodedCity, "utf-8");
			encodedAddress = URLEncoder.encode(encodedAddress, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LocationInfo loc = new LocationInfo();
		loc.setType(4);
		String geoUrl;
		// The city parameter is added only when the encoded city is non-empty; a null or empty
		// city sends the address alone.
		if (encodedCity == null || encodedCity.equals(""))
			geoUrl = "http://api.map.baidu.com/geocoder?address=" + encodedAddress
					+ "&output=json" + "&key="
					+ PrivatePreference.DeEncrypt(GeocodeKeys.REVERSE_GEOCODE_KEY);
		else
			geoUrl = "http://api.map.baidu.com/geocoder?address=" + encodedAddress
					+ "&output=json" + "&key="
					+ PrivatePreference.DeEncrypt(GeocodeKeys.REVERSE_GEOCODE_KEY) + "&city="
					+ encodedCity;
		String strResult = null;
		try {
			strResult = DefaultHttpRequest.getHttpResponse(geoUrl, "GET",
					300 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonFactsObj = JsonTool.parseToJSONObject(strResult);
			String statu = "";
			if (jsonFactsObj.has("status")) {
				statu = jsonFactsObj.getString("status");
			}
			if (statu != null && statu.equalsIgnoreCase("OK")
					&& jsonFactsObj.has("result")) {
				JSONObject jsonFactsJSONObject = jsonFactsObj
						.getJSONObject("result");
				if (jsonFactsJSONObject != null) {
					if (jsonFactsJSONObject.has("location")) {
						JSONObject jsonLocation = jsonFactsJSONObject
								.getJSONObject("location");
						if (jsonLocation != null) {
							if (jsonLocation.has("lng")) {
								loc.setLongitude(jsonLocation.getDouble("lng"));
							}
							if (jsonLocation.has("lat")) {
								loc.setLatitude(jsonLocation.getDouble("lat"));
							}
						}
					}
					// Without formatted_address, the address falls back to the caller's city and
					// address joined with no separator, e.g. 北京 and 朝阳路 give 北京朝阳路.
					if (jsonFactsJSONObject.has("formatted_address")) {
						loc.setAddress(jsonFactsJSONObject
								.getString("formatted_address"));
					} else {
						loc.setAddress(city + address);
					}
				}
			}
		} catch (Exception e) {
		}
		// City is set from the argument after the try, so it is present even when the request or
		// the parse failed, while the coordinates and address stay unset in that case.
		loc.setCity(city);
		return loc;
	}
}

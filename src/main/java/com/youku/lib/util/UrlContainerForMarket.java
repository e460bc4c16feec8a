/*
 * Builds request URLs for the TV app market's content and statistics endpoints, as plain strings;
 * nothing here sends a request. initServer sets the two base addresses, and getStatisticsParameter
 * fills the shared statistic query fragment that most builders append, so both should run before
 * any builder is called. getInitURL takes its base from the caller, adds encoded device
 * identifiers, and can tag the app version as Beta. The device-info and feedback builders skip
 * statistic and read identifiers directly from DeviceInfo, URLContainer and the application class.
 */
package com.youku.lib.util;

import android.os.Build;
import android.text.TextUtils;

import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.http.URLContainer;
import com.youku.lib.push.PushCollectHandler;
import com.youku.logger.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlContainerForMarket {
	private static final String TAG = UrlContainerForMarket.class
			.getSimpleName();
	/**
	 * Base for content endpoints; private and assigned only in initServer, so it stays null until
	 * that runs.
	 */
	private static String YOUKUTV_MARKET_DOMAIN;
	/**
	 * Base for statistics endpoints, assigned in initServer together with the content base.
	 */
	public static String YOUKUTV_MARKET_STATIS;
	/**
	 * Shared query fragment with no leading separator (it starts with pid=); builders join it
	 * after '?' or '&'.
	 */
	public static String statistic;
	/**
	 * Read only when getStatisticsParameter runs, so changing GUID or GDID later has no effect
	 * until it is called again.
	 */
	public static String GUID = "";
	public static String GDID = "";
	public static String CHAR_SET = "utf-8";

	public final static String STATIS_SOURCE_RELATED = "related";
	public final static String STATIS_SOURCE_UPGRADE = "update_all";
	public final static String STATIS_SOURCE_INSTALL_ALL = "install_all";
	public final static String STATIS_SOURCE_SEARCH = "search";

	public final static String STATIS_CLICK_PARAM_UPDATE = "update_all";
	public final static String STATIS_CLICK_PARAM_DELETE_ALL = "delete_all";
	public final static String STATIS_CLICK_PARAM_INSTALL = "install_all";

	/**
	 * The three click types market_statis_click recognises.
	 */
	public final static String STATIS_CLICK_TYPE_CATEGORY = "category";
	public final static String STATIS_CLICK_TYPE_BTN_CLICK = "btn_click";
	public final static String STATIS_CLICK_TYPE_SEARCH = "search";

	/**
	 * Rebuilds statistic from scratch on each call: pid is always first, and each other field is
	 * added as &name=value only when YoukuUtil.isStringValid accepts it. For example, with GUID
	 * "g1", a GDID that is rejected and version "3.2", the result is pid=<pid>&guid=g1&ver=3.2,
	 * followed by any accepted operator and network. Values are appended without URL encoding.
	 */
	public static void getStatisticsParameter(String version) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("pid=").append(TVAdapter.Wireless_pid);
		if (YoukuUtil.isStringValid(GUID))
			sBuilder.append("&guid=").append(GUID);
		if (YoukuUtil.isStringValid(GDID))
			sBuilder.append("&gdid=").append(GDID);
		if (YoukuUtil.isStringValid(version))
			sBuilder.append("&ver=" + version);
		if (YoukuUtil.isStringValid(DeviceInfo.OPERATOR))
			sBuilder.append("&operator=" + DeviceInfo.OPERATOR);
		if (YoukuUtil.isStringValid(DeviceInfo.NETWORKTYPE))
			sBuilder.append("&network=" + DeviceInfo.NETWORKTYPE);
		// Overwrites the previous fragment, so every URL built afterwards carries this one.
		UrlContainerForMarket.statistic = sBuilder.toString();
		Logger.d("statistic", statistic);
	}

	/**
	 * statisticFrame is appended straight after statistic, so it needs its own leading '&' to stay
	 * a separate parameter; null or empty adds nothing. pkg is URL-encoded.
	 */
	public static String getAppDetail(String pkg, String statisticFrame) {
		StringBuilder url = new StringBuilder();
		url.append(YOUKUTV_MARKET_DOMAIN).append("tv/v1/app/info?");
		url.append(statistic);
		if (!TextUtils.isEmpty(statisticFrame)) {
			url.append(statisticFrame);
		}
		url.append("&pkg=").append(YoukuUtil.URLEncoder(pkg));
		return url.toString();
	}

	/**
	 * The item count is fixed at 19.
	 */
	public static String getMarketRecommendApp() {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/store/recommend?count="
				+ 19 + "&" + statistic;
		return url;
	}

	public static String getMarketHomePageDataById(String id) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/navi/item_list?id="
				+ id + "&" + statistic;
		return url;
	}

	/**
	 * pageLength is sent twice, as count and as pl.
	 */
	public static String getMarketHotSearchApp(int pageNum, int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/search/hot?count="
				+ pageLength + "&pg=" + pageNum + "&pl=" + pageLength + "&"
				+ statistic;
		return url;
	}

	public static String getMarketDownloadRankDataBySubId(String id,
			int pageNum, int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/rankgroup/apps?id="
				+ id + "&pg=" + pageNum + "&pl=" + pageLength + "&" + statistic;
		return url;
	}

	/**
	 * @param keyword
	 *            搜索关键字
	 * @param type
	 *            搜索类型
	 * @param pageNum
	 *            页码
	 * @param pageLength
	 *            每页数量
	 */
	public static String getSearchResultByKeywordAndType(String keyword,
			String type, int pageNum, int pageLength) {
		// Stays null if encode throws UnsupportedEncodingException; UTF-8 is a charset every Java
		// platform must support. keyword and type must be non-null, or URLEncoder.encode throws.
		String url = null;
		try {
			// Every value here is URL-encoded, including the page numbers, which come out
			// unchanged since digits need no escaping.
			url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/search?keyword="
					+ URLEncoder.encode(keyword, "UTF-8") + "&type="
					+ URLEncoder.encode(type, "UTF-8") + "&pg="
					+ URLEncoder.encode(pageNum + "", "UTF-8") + "&pl="
					+ URLEncoder.encode(pageLength + "", "UTF-8") + "&"
					+ statistic;
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	public static String getMarketCommonRankDataBySubId(String id, int pageNo,
			int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/rank/apps?id=" + id
				+ "&pg=" + pageNo + "&pl=" + pageLength + "&" + statistic;
		return url;
	}

	public static String getMarketNecessityApp(String id, int pageNo,
			int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/necessity/apps?id="
				+ id + "&pg=" + pageNo + "&pl=" + pageLength + "&" + statistic;
		return url;
	}

	/**
	 * Placeholders are positional: %1$d is the category in the path, %2$d the page and %3$d the
	 * page size, so (5, 1, 20) gives .../category/5/apps?pg=1&pl=20&... . statistic is joined into
	 * the pattern itself, so String.format parses any '%' it contains.
	 */
	public static String getMarketCategory(int category, int pageNo, int pageLength) {
		return String.format(YOUKUTV_MARKET_DOMAIN + "tv/v1/app/category/%1$d/apps?pg=%2$d&pl=%3$d&" + statistic, category, pageNo, pageLength);
	}

	public static String getMarketRelatedApps(String pkgName, int count) {
		// pkgName and count are appended after statistic as raw text.
		return YOUKUTV_MARKET_DOMAIN + "tv/v1/app/relate?" + statistic + "&pkg=" + pkgName + "&count=" + count;
	}

	public static String getMarketHomeTabs() {
		return YOUKUTV_MARKET_DOMAIN + "tv/v1/app/navigator?" + statistic;
	}

	public static String getMarketSubjectBySubId(String id, int pageNo,
			int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/subject?id=" + id
				+ "&pg=" + pageNo + "&pl=" + pageLength + "&" + statistic;
		return url;
	}

	/**
	 * pkg_info is encoded with Util.URLEncoder from com.baseproject.utils, not YoukuUtil.
	 */
	public static String getMarketAppUpdateMsg(String pkg_info, int update_type) {
		return YOUKUTV_MARKET_DOMAIN + "tv/v1/app/batch/update/status?pkg_info="
				+ Util.URLEncoder(pkg_info) + "&" + "update=" + update_type
				+ "&" + statistic;
	}

	public static String market_statis_applist() {
		// Path only: no statistic fragment and no query string.
		String url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/local_apps";
		return url;
	}

	public static String market_statis_appstart(String pkgname, String title,
			String version, String versioncode, String type) {
		// Only title is URL-encoded; the type argument is sent as the from parameter.
		String url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/start-up?"
				+ statistic + "&package_name=" + pkgname + "&title="
				+ YoukuUtil.URLEncoder(title) + "&version=" + version
				+ "&version_code=" + versioncode + "&from=" + type;
		return url;
	}

	/**
	 * 上报下载或者安装
	 * 
	 * @param typeStr
	 *            状态
	 * @param fromStr
	 *            从哪里进入
	 * @param source
	 *            来源
	 */
	public static String market_statis_download(String typeStr, String fromStr,
			String pkgname, String title, String version, String versioncode,
			String source, long downloadsize, long totalsize) {
		Logger.i(TAG, "statis_download type:" + typeStr + " pkgname:"
				+ pkgname);
		// typeStr and fromStr come before statistic; the two sizes are written as decimal longs.
		String url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/download?type="
				+ typeStr + "&from=" + fromStr + "&" + statistic
				+ "&package_name=" + pkgname + "&title="
				+ YoukuUtil.URLEncoder(title) + "&version=" + version
				+ "&version_code=" + versioncode + "&source=" + source
				+ "&download_size=" + downloadsize + "&total_size=" + totalsize;
		return url;

	}

	/**
	 * Any type other than the three STATIS_CLICK_TYPE values returns null. A search click sends no
	 * params, while category and button clicks send param as params. type must be non-null because
	 * equals is called on it.
	 */
	public static String market_statis_click(String type, String param) {
		String url = null;
		if (type.equals(STATIS_CLICK_TYPE_SEARCH)) {
			url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic
					+ "&type=" + type;
		} else if (type.equals(STATIS_CLICK_TYPE_CATEGORY)) {
			url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic
					+ "&type=" + type + "&params=" + param;
		} else if (type.equals(STATIS_CLICK_TYPE_BTN_CLICK)) {
			url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic
					+ "&type=" + type + "&params=" + param;
		}
		return url;
	}

	public static String getInitURL(String mirrorUrl) {
		// mirrorUrl stands in for the configured domain, and the path is appended directly, so the
		// base needs a trailing '/'.
		StringBuffer url = new StringBuffer(mirrorUrl
					+ "tv/v1/app/initial?" + statistic + "&brand="
					+ DeviceInfo.BRAND + "&btype=" + DeviceInfo.BTYPE
					+ "&os=Android&os_ver=" + Build.VERSION.RELEASE
					+ "&wt=" + DeviceInfo.WT + "&ht=" + DeviceInfo.HT
					+ "&uuid=" + afterEncode(DeviceInfo.M_UUID));
		try {
			// When betaVersionName contains "beta" in any case, the ver value is cut out of
			// statistic and Beta is added after it in the URL: with statistic
			// ...&ver=3.2&operator=..., the URL gets ver=3.2Beta. If ver is the last parameter, no
			// '&' follows it, substring throws, and the empty catch leaves the URL unchanged.
			if(YoukuTVBaseApplication.betaVersionName != null && YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta") != -1){
				String info = statistic;
				String version = statistic.substring(info.indexOf("&ver=") + "&ver=".length());
				version = version.substring(0, version.indexOf("&"));
				
				String useUrl = url.toString();
				useUrl = useUrl.replace("ver=" + version, "ver=" + version + "Beta");
				url = new StringBuffer(useUrl);
			}
		} catch (Exception e) {}
		// Each identifier is added, encoded, only when it is non-null and non-empty.
		if (DeviceInfo.IMEI != null && !"".equals(DeviceInfo.IMEI))
			url.append("&imei=" + afterEncode(DeviceInfo.IMEI));
		if (DeviceInfo.IMSI != null && !"".equals(DeviceInfo.IMSI))
			url.append("&imsi=" + afterEncode(DeviceInfo.IMSI));
		if (DeviceInfo.MOBILE != null && !"".equals(DeviceInfo.MOBILE))
			url.append("&mobile=" + afterEncode(DeviceInfo.MOBILE));
		if (DeviceInfo.MAC != null && !"".equals(DeviceInfo.MAC))
			url.append("&mac=" + afterEncode(DeviceInfo.MAC));
		if (DeviceInfo.ACTIVE_TIME != null && !"".equals(DeviceInfo.ACTIVE_TIME))
			url.append("&time=" + afterEncode(DeviceInfo.ACTIVE_TIME));
		Logger.d(TAG, "!!!--###: " + url.toString());
		return url.toString();
	}

	/**
	 * Single encoding point used by getInitURL for identifier values.
	 */
	protected static String afterEncode(String input) {
		return YoukuUtil.URLEncoder(input);
	}

	// true 使用正式服，false 使用测试服
	public static void initServer(boolean isOnLine) {
		// Both bases always get the same host in either branch, so content and statistics requests
		// go to one server.
		if (isOnLine) {
			// 正式服
			YOUKUTV_MARKET_DOMAIN = "http://store.tv.api.example/";
			YOUKUTV_MARKET_STATIS = "http://store.tv.api.example/";
		} else {
			// 测试服
			YOUKUTV_MARKET_DOMAIN = "http://test.ott.example/";
			YOUKUTV_MARKET_STATIS = "http://test.ott.example/";
		}
	}
	
	
	public static String getPostDeviceInfoUrl(String os, String action){
		// token is DEVICEID followed immediately by os, with no separator, and os is also sent as
		// app. platform, payload_type and qos are fixed, only the user agent is encoded, and guid
		// is URLContainer.GUID rather than this class's GUID.
		StringBuilder url = new StringBuilder(YOUKUTV_MARKET_DOMAIN + "collect-api/v1/guid_devices?");
		url.append("token=").append(DeviceInfo.DEVICEID).append(os);
		url.append("&app=").append(os);
		url.append("&pid=").append(TVAdapter.Wireless_pid);
		url.append("&platform=").append("6");
		url.append("&version=").append(YoukuTVBaseApplication.versionName);
		url.append("&guid=").append(URLContainer.GUID);
		url.append("&action=").append(action);
		url.append("&user_id=").append(YoukuTVBaseApplication.UID);
		url.append("&payload_type=").append("3");
		url.append("&ua=").append(YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent));
		url.append("&qos=").append("1");
		Logger.d(TAG, "getPostDeviceInfoUrl, url = " + url);
		return url.toString();
	}
	
	public static String getRecvFeedbackUrl(String os, String mid){
		// Base is PushCollectHandler.COLLECT_API_URL, not the market domain, and a '/' is inserted
		// before feedback, so that base must not end in one. mid becomes a path segment, and
		// identifiers other than the user agent are sent unencoded.
		StringBuilder url = new StringBuilder(PushCollectHandler.COLLECT_API_URL + "/feedback/recv/" + mid + "?");
		url.append("pid=").append(TVAdapter.Wireless_pid);
		url.append("&guid=").append(URLContainer.GUID);
		url.append("&token=").append(DeviceInfo.DEVICEID).append(os);
		url.append("&ver=").append(YoukuTVBaseApplication.versionName);
		url.append("&ua=").append(YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent));
		url.append("&imei=").append(DeviceInfo.IMEI);
		url.append("&mac=").append(DeviceInfo.MAC);
		url.append("&network=").append(DeviceInfo.NETWORKTYPE);
		url.append("&operator=").append(DeviceInfo.OPERATOR);
		Logger.d(TAG, "getRecvFeedbackUrl, url = " + url);
		return url.toString();
	}
	
	public static String getActiveFeedbackUrl(String os, String mid, String action){
		// Same parameters as getRecvFeedbackUrl plus action, sent to the active path.
		StringBuilder url = new StringBuilder(PushCollectHandler.COLLECT_API_URL + "/feedback/active/" + mid + "?");
		url.append("pid=").append(TVAdapter.Wireless_pid);
		url.append("&guid=").append(URLContainer.GUID);
		url.append("&token=").append(DeviceInfo.DEVICEID).append(os);
		url.append("&ver=").append(YoukuTVBaseApplication.versionName);
		url.append("&ua=").append(YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent));
		url.append("&imei=").append(DeviceInfo.IMEI);
		url.append("&mac=").append(DeviceInfo.MAC);
		url.append("&network=").append(DeviceInfo.NETWORKTYPE);
		url.append("&operator=").append(DeviceInfo.OPERATOR);
		url.append("&action=").append(action);
		Logger.d(TAG, "getActiveFeedbackUrl, url = " + url);
		return url.toString();
	}

	public static String getMarketNeighborApp(String id, int pageNo,
			int pageLength) {
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/neighbor_rank/apps?id="
				+ id + "&pg=" + pageNo + "&pl=" + pageLength + "&" + statistic;
		return url;
	}
	
	public static String getMarketNecessityForDialog() {
		// No id is sent; page 1 with 9 items is fixed.
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/necessity/apps?" + "&pg=" + 1 + "&pl=" + 9 + "&" + statistic;
		return url;
	}
	
	public static String getMarketVideoUrl(String vid) {
		// vid is appended after statistic without encoding.
		String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/play?" + statistic + "&vid=" + vid;
		return url;
	}

}

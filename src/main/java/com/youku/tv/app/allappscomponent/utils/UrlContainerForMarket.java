/*
 * Builds request URLs for an app-market service: list, search, detail, rank and category queries
 * go to one base address, and usage statistics go to another. initServer picks both bases, and
 * getStatisticsParameter fills the shared statistic query string. Every builder concatenates these
 * static fields, so both methods must run before any URL is built; otherwise Java string
 * concatenation puts the text "null" into the URL. The builders only assemble strings and make no
 * network calls. Most parameters are appended raw and only some are URL-encoded, as noted at each
 * method.
 */
package com.youku.tv.app.allappscomponent.utils;

import android.os.Build;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.util.YoukuUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlContainerForMarket {
    private static final String TAG = UrlContainerForMarket.class.getSimpleName();
    /**
     * Both start empty and go into statistic only if set to a value YoukuUtil.isStringValid
     * accepts before getStatisticsParameter runs.
     */
    public static String GUID = "";
    public static String GDID = "";
    public static String CHAR_SET = "utf-8";
    public static final String STATIS_SOURCE_INSTALL_ALL = "install_all";
    public static final String STATIS_SOURCE_SEARCH = "search";
    public static final String STATIS_SOURCE_UPGRADE = "update_all";
    public static final String STATIS_SOURCE_RELATED = "related";
    /**
     * These three click types are the only values market_statis_click recognises.
     */
    public static final String STATIS_CLICK_TYPE_CATEGORY = "category";
    public static final String STATIS_CLICK_TYPE_BTN_CLICK = "btn_click";
    public static final String STATIS_CLICK_TYPE_SEARCH = "search";
    public static final String STATIS_CLICK_PARAM_INSTALL = "install_all";
    public static final String STATIS_CLICK_PARAM_UPDATE = "update_all";
    public static final String STATIS_CLICK_PARAM_DELETE_ALL = "delete_all";
    private static String YOUKUTV_MARKET_DOMAIN;
    public static String YOUKUTV_MARKET_STATIS;
    /**
     * Shared query string rebuilt by getStatisticsParameter and read by nearly every builder
     * below.
     */
    public static String statistic;

    /**
     * Rebuilds statistic from scratch on each call: pid always comes first, then guid, gdid, ver,
     * operator and network, each only when valid, joined by "&". With only versionName "1.0" set,
     * the result is "pid=" plus the pid, then "&ver=1.0". No value is URL-encoded.
     */
    public static void getStatisticsParameter(String versionName) {
        final StringBuilder sb = new StringBuilder();
        sb.append("pid=").append(TVAdapter.Wireless_pid);
        if (YoukuUtil.isStringValid(GUID)) {
            sb.append("&guid=").append(GUID);
        }
        if (YoukuUtil.isStringValid(GDID)) {
            sb.append("&gdid=").append(GDID);
        }
        if (YoukuUtil.isStringValid(versionName)) {
            sb.append("&ver=" + versionName);
        }
        if (YoukuUtil.isStringValid(DeviceInfo.OPERATOR)) {
            sb.append("&operator=" + DeviceInfo.OPERATOR);
        }
        if (YoukuUtil.isStringValid(DeviceInfo.NETWORKTYPE)) {
            sb.append("&network=" + DeviceInfo.NETWORKTYPE);
        }
        statistic = sb.toString();
        Logger.d("statistic", statistic);
    }

    /**
     * 获取软件详情的接口
     * */
    public static String getAppDetail(String pkg, String statis) {
        // statis is appended directly after statistic with no separator, so it must carry its own
        // leading "&"; only pkg is encoded.
        StringBuilder url = new StringBuilder();
        url.append(YOUKUTV_MARKET_DOMAIN);
        url.append("tv/v1/app/info?");
        url.append(statistic);
        if (!TextUtils.isEmpty(statis)) {
            url.append(statis);
        }
        url.append("&pkg=").append(YoukuUtil.URLEncoder(pkg));
        return url.toString();
    }

    /**
     * 获取推荐软件的接口
     * */
    public static String getMarketRecommendApp() {
        String url = null;
        // The count is fixed at 19, and statistic follows a literal "&".
        url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/store/recommend?count=19&" + statistic;
        return url;
    }

    /**
     * 获取首页面推荐详情的接口
     * */
    public static String getMarketHomePageDataById(String id) {
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/navi/item_list?id=" + id + "&" + statistic;
        return url;
    }

    /**
     * 获取软件详情界面的推荐的接口
     * */
    public static String getMarketRelatedApps(String pkg, int count) {
        // pkg is appended without encoding, unlike in getAppDetail.
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/relate?" + statistic + "&pkg=" + pkg + "&count=" + count;
        return url;
    }

    /**
     * 获取首页面顶部tab列表的接口
     * */
    public static String getMarketHomeTabs() {
        return YOUKUTV_MARKET_DOMAIN + "tv/v1/app/navigator?" + statistic;
    }

    /**
     * 获取热门搜索数据的接口
     * */
    public static String getMarketHotSearchApp(final int pg, final int pl) {
        // pl is sent twice, as both count and pl.
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/search/hot?count=" + pl + "&pg=" + pg + "&pl=" + pl + "&"
                + statistic;
        return url;
    }

    /**
     * 获取市场排行版数据的接口
     * */
    public static String getMarketCommonRankDataBySubId(String id, int pageNum, int pageSize) {
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/rank/apps?id=" + id + "&pg=" + pageNum + "&pl=" + pageSize
                + "&" + statistic;
        return url;
    }

    /**
     * 获取必备软件数据的接口
     * */
    public static String getMarketNecessityApp(final String naviid, final int pg, final int pl) {
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/necessity/apps?id=" + naviid + "&pg=" + pg + "&pl=" + pl
                + "&" + statistic;
        return url;
    }

    /**
     * 获取下载软件排行版数据的接口
     * */
    public static String getMarketDownloadRankDataBySubId(final String naviid, final int pg, final int pl) {
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/rankgroup/apps?id=" + naviid + "&pg=" + pg + "&pl=" + pl
                + "&" + statistic;
        return url;
    }

    /**
     * 获取分类软件数据的接口
     * */
    public static String getMarketCategory(int cateid, int pg, int pl) {
        // String.format fills the numbered placeholders: cateid 5, pg 1 and pl 20 give
        // "tv/v1/app/category/5/apps?pg=1&pl=20&" after the base, followed by statistic.
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/category/%1$d/apps?pg=%2$d&pl=%3$d&" + statistic;
        return String.format(url, cateid, pg, pl);
    }

    /**
     * 获取搜索软件的接口
     * */
    public static String getSearchResultByKeywordAndType(String keyword, String searchtype, int pg, int pl) {
        String url = null;
        try {
            // All four values are encoded as UTF-8. Java always supports that charset, so the
            // empty catch should never run; if it did, the method would return null.
            url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/search?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&type="
                    + URLEncoder.encode(searchtype, "UTF-8") + "&pg=" + URLEncoder.encode("" + pg, "UTF-8") + "&pl="
                    + URLEncoder.encode("" + pl, "UTF-8") + "&" + statistic;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * 获取软件版本更新的接口
     * */
    public static String getMarketAppUpdateMsg(final String appInfo, final int update) {
        // The whole appInfo string is encoded as the single pkg_info value, and update is appended
        // as a plain integer.
        final String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/batch/update/status?pkg_info="
                + Util.URLEncoder(appInfo) + "&update=" + update + "&" + statistic;
        return url;
    }

    public static String market_statis_applist() {
        // Returns only the endpoint, with no statistic or other query, unlike the other statistics
        // builders.
        return YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/local_apps";
    }

    public static String market_statis_appstart(String pkgname, String name, String versionName, String versionCode,
            String type) {
        // Only the title is encoded; package name, version fields and from are appended raw.
        String url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/start-up?" + statistic + "&package_name=" + pkgname
                + "&title=" + YoukuUtil.URLEncoder(name) + "&version=" + versionName + "&version_code=" + versionCode
                + "&from=" + type;
        return url;
    }

    public static String market_statis_download(String type, String from, String pkgname, String name,
            String versionName, String versionCode, String source, long downloadSize, long totalSize) {
        Logger.i(TAG, "statis_download type:" + type + " pkgname:" + pkgname);
        // The two sizes are appended as decimal longs, and only the title is encoded.
        String url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/download?type=" + type + "&from=" + from + "&"
                + statistic + "&package_name=" + pkgname + "&title=" + YoukuUtil.URLEncoder(name) + "&version="
                + versionName + "&version_code=" + versionCode + "&source=" + source + "&download_size=" + downloadSize
                + "&total_size=" + totalSize;
        return url;
    }

    public static String market_statis_click(String type, String param) {
        String url = null;
        // A search click sends only its type, while category and btn_click also send param as
        // params. Any other type returns null, and a null type throws NullPointerException from
        // equals.
        if (type.equals(STATIS_CLICK_TYPE_SEARCH)) {
            url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic + "&type=" + type;
        } else if (type.equals(STATIS_CLICK_TYPE_CATEGORY)) {
            url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic + "&type=" + type + "&params=" + param;
        } else if (type.equals(STATIS_CLICK_TYPE_BTN_CLICK)) {
            url = YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/click?" + statistic + "&type=" + type + "&params=" + param;
        }
        return url;
    }

    /**
     * init接口参数
     * 
     * @brand 厂商名称
     * @btype 设备型号
     * @os 操作系统
     * @os_ver 操作系统版本号
     * @wt 屏幕宽度
     * @ht 屏幕高度
     * @uuid uuid
     * @imei IMEI号码
     * @imsi IMSI码
     * @mobile mobile
     * @mac MAC地址
     * @time time
     */
    public static String getInitURL(String YOUKUTV_MARKET_DOMAIN) {
        // The parameter shadows the static field, so the base comes from the caller rather than
        // from initServer; only the uuid in this first part is encoded.
        StringBuffer initUrl = new StringBuffer(YOUKUTV_MARKET_DOMAIN + "tv/v1/app/initial?" + statistic + "&brand="
                + DeviceInfo.BRAND + "&btype=" + DeviceInfo.BTYPE + "&os=Android&os_ver=" + Build.VERSION.RELEASE
                + "&wt=" + DeviceInfo.WT + "&ht=" + DeviceInfo.HT + "&uuid=" + afterEncode(DeviceInfo.M_UUID));

        try {
            // Beta 版本在 ver 参数后追加 "Beta"
            if (YoukuTVBaseApplication.betaVersionName != null
                    && YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta") != -1) {
                // Takes the ver value from statistic, meaning the text after "&ver=" up to the
                // next "&", and rewrites "ver=" plus that value to add "Beta": ver=2.1 becomes
                // ver=2.1Beta. Any exception from this slicing is swallowed and the URL is left
                // unchanged.
                String kk = statistic;
                String vv = statistic.substring(kk.indexOf("&ver=") + "&ver=".length());
                vv = vv.substring(0, vv.indexOf("&"));

                String tmp = initUrl.toString();
                tmp = tmp.replace("ver=" + vv, "ver=" + vv + "Beta");
                initUrl = new StringBuffer(tmp);
            }
        } catch (Exception e) {
        }

        // Each optional device field is added only when non-null and non-empty, encoded, in the
        // order imei, imsi, mobile, mac, time.
        if (DeviceInfo.IMEI != null && !"".equals(DeviceInfo.IMEI)) {
            initUrl.append("&imei=" + afterEncode(DeviceInfo.IMEI));
        }
        if (DeviceInfo.IMSI != null && !"".equals(DeviceInfo.IMSI)) {
            initUrl.append("&imsi=" + afterEncode(DeviceInfo.IMSI));
        }
        if (DeviceInfo.MOBILE != null && !"".equals(DeviceInfo.MOBILE)) {
            initUrl.append("&mobile=" + afterEncode(DeviceInfo.MOBILE));
        }
        if (DeviceInfo.MAC != null && !"".equals(DeviceInfo.MAC)) {
            initUrl.append("&mac=" + afterEncode(DeviceInfo.MAC));
        }
        if (DeviceInfo.ACTIVE_TIME != null && !"".equals(DeviceInfo.ACTIVE_TIME)) {
            initUrl.append("&time=" + afterEncode(DeviceInfo.ACTIVE_TIME));
        }
        Logger.d(TAG, "!!!--###: " + initUrl.toString());
        return initUrl.toString();
    }

    /**
     * The one encoding step getInitURL uses for device values; it delegates to
     * YoukuUtil.URLEncoder.
     */
    protected static String afterEncode(String str) {
        return YoukuUtil.URLEncoder(str);
    }

    // 选择正式或测试服务器地址
    public static void initServer(boolean official) {
        // Each branch gives the request base and the statistics base the same server; both stay
        // null until this method runs.
        if (official) {
            YOUKUTV_MARKET_DOMAIN = "http://store.market.example/";
            YOUKUTV_MARKET_STATIS = "http://store.market.example/";
        } else {
            YOUKUTV_MARKET_DOMAIN = "http://test.market.example/";
            YOUKUTV_MARKET_STATIS = "http://test.market.example/";
        }

    }
}

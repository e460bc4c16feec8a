/*
 * Builds every request URL and POST body the app sends to its backend services, using plain string
 * concatenation over a set of mutable static domain fields. initServer picks the official or test
 * domains and can then override them from stored preferences. getStatisticsParameter fills the
 * shared statistic query string that nearly every builder appends. Both must run before the
 * builders: each builder reads the static fields at call time, and a null statistic is
 * concatenated as the text "null". Builders URL-encode only what they pass through afterEncode or
 * YoukuUtil.URLEncoder; every other argument goes into the query raw.
 */
package com.youku.lib.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.utils.Util;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.Details;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RequestAdParam;
import com.youku.lib.data.RequestVideoParam;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description URL请求封装类
 */
public class URLContainer {
    private static final String TAG = "URLContainer";

    /**
     * Store domain. initServer overwrites it in both official and test modes, and the "store"
     * preference can override it again when dynamic domains are on.
     */
    private static String YOUKUTV_MARKET_DOMAIN = "http://test.ott.youku.com/";

    /**
     * The official/test switch leaves SOKU_DOMAIN alone; only the "soku" preference in
     * initServer's dynamic-domain branch changes it. It has no trailing slash, so the search-stat
     * builders add "/" before their path.
     */
    private static String SOKU_DOMAIN = "http://p.l.cp31.ott.cibntv.net";

    /**
     * Base for most builders, which append paths such as "tv/v2/..." directly after it. Every
     * value assigned to it therefore ends with a slash.
     */
    private static String YOUKU_WIRELESS_MAIN_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/";

    /**
     * Always the main domain plus "openapi-wireless/". initServer keeps that relation when it
     * applies the "common" preference.
     */
    private static String YOUKU_WIRELESS_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/openapi-wireless/";

    private static String YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/layout/";
    /**
     * Used only by the old third-party login, QR code, WebSocket and add-concern builders.
     * initServer resets it, but no preference overrides it.
     */
    private static String YOUKU_WIRELESS_USER_DOMAIN = "http://user.api.3g.youku.com/";
    /**
     * Target of the user-account builders (login, history, favorites, subscriptions, weather). In
     * test mode initServer points it at TEST_TV_DOMAIN.
     */
    private static String YOUKU_WIRELESS_TV_USER_DOMAIN = "http://user.cibn.api.3g.cp31.ott.cibntv.net/";

    private static String YOUKU_TV_BMS_DOMAIN = "http://bms.xl.api.3g.cp31.ott.cibntv.net/";
    /**
     * getLoginTokenUrl and getPayResultUrl turn this into a WebSocket address by swapping "http"
     * for "ws". initServer always keeps it equal to the TV user domain.
     */
    private static String YOUKU_TV_WS_DOMAIN = "http://user.cibn.api.3g.cp31.ott.cibntv.net/";
    private static String YOUKU_TV_PUSH_DOMAIN = "http://push.tv.api.3g.cp31.ott.cibntv.net/";

    /**
     * The OFFICIAL_ and TEST_ constants are the two fixed sets that initServer copies into the
     * mutable fields above. The code never writes to these constants.
     */
    private static final String OFFICIAL_TV_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/";

    private static final String OFFICIAL_TV_USER_DOMAIN = "http://user.cibn.api.3g.cp31.ott.cibntv.net/";

    private static final String OFFICIAL_TV_BMS_DOMAIN = "http://bms.xl.api.3g.cp31.ott.cibntv.net/";
    private static final String OFFICIAL_TV_PUSH_DOMAIN = "http://push.tv.api.3g.cp31.ott.cibntv.net/";

    private static final String OFFICIAL_YOUKU_WIRELESS_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/openapi-wireless/";

    private static final String OFFICIAL_YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://cibn.api.3g.cp31.ott.cibntv.net/layout/";

    private static final String OFFICIAL_YOUKU_WIRELESS_USER_DOMAIN = "http://user.api.3g.youku.com/";

    private static final String TESET_YOUKU_WIRELESS_USER_DOMAIN = "http://user.api.3g.youku.com/";

    /**
     * The playlog domains have no trailing slash, so getPlayLogTokenUrl and getPlayLogUrl add
     * their own leading "/" to each path.
     */
    public static final String OFFICIAL_PLAYLOG_DOMAIN = "http://yus.navi.cp31.ott.cibntv.net";
    public static final String OFFICIAL_PLAYLOG_DOMAIN_MARKET = "http://yus.navi.cp31.ott.cibntv.net";

    public static final String TEST_PLAYLOG_DOMAIN = "http://10.10.69.160:8088";

    private static final String TEST_TV_DOMAIN = "http://test.cibn.api.ott.youku.com/";

    private static final String TEST_TV_BMS_DOMAIN = "http://10.103.31.31:10000/";
    private static final String TEST_TV_PUSH_DOMAIN = "http://test.cibn.api.ott.youku.com/";

    private static final String TEST_YOUKU_WIRELESS_DOMAIN = "http://test.cibn.api.ott.youku.com/openapi-wireless/";

    private static final String TEST_YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://test.cibn.api.ott.youku.com/layout/";

    private static final String TEST_WS_OTT_DOMAIN = "ws://test.ott.youku.com/";

    // 统计数据请求域名
    public static String STATIS_YOUKU_DOMAIN = "http://statis.api.3g.cp31.ott.cibntv.net/openapi-wireless/";

    /**
     * Shared query string built by getStatisticsParameter, e.g. "pid=P&guid=G&ver=1.0". It never
     * starts with "&", so builders place it right after "?" or add "&" before it. It stays null
     * until that method runs.
     */
    static public String statistic;// 统计系统参数

    /**
     * Device identifiers assigned outside this class. getStatisticsParameter adds them only when
     * YoukuUtil.isStringValid accepts them. Several builders append GUID directly, so while it is
     * still "" they send an empty guid or did pair.
     */
    public static String GUID = "";
    public static String GDID = "";

    /**
     * Starts on the official playlog host, so play-log URLs already have a host before initServer
     * runs. initServer may then move it to the test host or to the "playlog" preference.
     */
    public static String PLAYLOG_DOMAIN = OFFICIAL_PLAYLOG_DOMAIN;

    public static boolean forMarket = false;
    /**
     * Sent as agentvendorId, and only by getCIBNDeviceIdUrl.
     */
    public static String agentvendorld = "00940000000000000000000000000038";

    public static final String SID_DATA_EV = "1";
    /**
     * Sent as ctype in the play request built by getVideoParamString.
     */
    public static final String SID_DATA_CTYPE = "30";

    /**
     * Product-type codes for the tp parameter of getMemberVideos, matching its Javadoc: 3 is
     * 1080P, 4 is 4K, 5 is 3D.
     */
    public static final String MEMBER_TYPE_1080P = "3";
    public static final String MEMBER_TYPE_4K = "4";
    public static final String MEMBER_TYPE_3D = "5";

    /**
     * Default page size. searchVideoByKeywords falls back to it when given a page size of zero or
     * less.
     */
    public static final int PZ = 30;
    /**
     * Channel ids that the deprecated getShowListURL maps to a genre-key prefix. Any other id
     * keeps the bare "_genre:" key.
     */
    public static final int JX_MOVIE = 96;
    public static final int JX_TV = 97;
    public static final int JX_VAR = 85;
    public static final int JX_ANIME = 100;

    /**
     * Must run before any builder. It first copies the official or test set into the mutable
     * domain fields. Then, only if the "use_domain_name" preference is true, stored preferences
     * override individual domains. Calling it again takes effect immediately, because builders
     * read these fields on every call.
     */
    public static void initServer(boolean officialServer) {
        Log.d(TAG, "initServer officialServer=" + officialServer);
        if (officialServer) {
            YOUKU_WIRELESS_MAIN_DOMAIN = OFFICIAL_TV_DOMAIN;

            YOUKU_WIRELESS_DOMAIN = OFFICIAL_YOUKU_WIRELESS_DOMAIN;

            YOUKU_WIRELESS_LAYOUT_DOMAIN = OFFICIAL_YOUKU_WIRELESS_LAYOUT_DOMAIN;

            YOUKU_WIRELESS_USER_DOMAIN = OFFICIAL_YOUKU_WIRELESS_USER_DOMAIN;

            YOUKU_WIRELESS_TV_USER_DOMAIN = OFFICIAL_TV_USER_DOMAIN;

            if (forMarket) {
                PLAYLOG_DOMAIN = OFFICIAL_PLAYLOG_DOMAIN_MARKET;
            }
            PLAYLOG_DOMAIN = OFFICIAL_PLAYLOG_DOMAIN;

            YOUKU_TV_WS_DOMAIN = OFFICIAL_TV_USER_DOMAIN;

            YOUKUTV_MARKET_DOMAIN = "http://store.tv.api.3g.cp31.ott.cibntv.net/";

            YOUKU_TV_BMS_DOMAIN = OFFICIAL_TV_BMS_DOMAIN;

            YOUKU_TV_PUSH_DOMAIN = OFFICIAL_TV_PUSH_DOMAIN;
        } else {
            // Test mode reuses TEST_TV_DOMAIN for the main, TV-user and WebSocket domains, so all
            // three point at the same host.
            YOUKU_WIRELESS_MAIN_DOMAIN = TEST_TV_DOMAIN;

            YOUKU_WIRELESS_DOMAIN = TEST_YOUKU_WIRELESS_DOMAIN;

            YOUKU_WIRELESS_LAYOUT_DOMAIN = TEST_YOUKU_WIRELESS_LAYOUT_DOMAIN;

            YOUKU_WIRELESS_USER_DOMAIN = TESET_YOUKU_WIRELESS_USER_DOMAIN;

            YOUKU_WIRELESS_TV_USER_DOMAIN = TEST_TV_DOMAIN;

            PLAYLOG_DOMAIN = TEST_PLAYLOG_DOMAIN;

            YOUKU_TV_WS_DOMAIN = TEST_TV_DOMAIN;

            YOUKUTV_MARKET_DOMAIN = "http://test.ott.youku.com/";

            YOUKU_TV_BMS_DOMAIN = TEST_TV_BMS_DOMAIN;

            YOUKU_TV_PUSH_DOMAIN = TEST_TV_PUSH_DOMAIN;
        }
        // Preference overrides run after the official/test switch, so a stored domain wins over
        // both sets.
        boolean isUseDynamicDomain = YoukuTVBaseApplication.getPreferenceBoolean("use_domain_name");
        if (isUseDynamicDomain) {
            Logger.d(TAG, "cause server has excute use dynamic domain,so this time will use new domain +++++++++++");
            String common_domain = YoukuTVBaseApplication.getPreferenceString("common");
            // A null or empty "common" value keeps the domains from the switch. Otherwise the
            // wireless and layout bases are rebuilt from it: a stored "D" gives
            // "Dopenapi-wireless/" and "Dlayout/", so the stored value has to carry its own
            // trailing slash.
            if (common_domain != null && !common_domain.equals("")) {
                YOUKU_WIRELESS_MAIN_DOMAIN = common_domain;
                YOUKU_WIRELESS_DOMAIN = common_domain + "openapi-wireless/";
                YOUKU_WIRELESS_LAYOUT_DOMAIN = common_domain + "layout/";
            }

            // These getPreferenceString calls pass the current value as the default, so a missing
            // key leaves that domain unchanged.
            YOUKU_WIRELESS_TV_USER_DOMAIN = YoukuTVBaseApplication.getPreferenceString("user", YOUKU_WIRELESS_TV_USER_DOMAIN);

            PLAYLOG_DOMAIN = YoukuTVBaseApplication.getPreferenceString("playlog",
                    PLAYLOG_DOMAIN);

            // Copies the possibly overridden user domain, so WebSocket URLs always follow the
            // "user" preference rather than a key of their own.
            YOUKU_TV_WS_DOMAIN = YOUKU_WIRELESS_TV_USER_DOMAIN;

            YOUKUTV_MARKET_DOMAIN = YoukuTVBaseApplication.getPreferenceString("store",
                    YOUKUTV_MARKET_DOMAIN);

            SOKU_DOMAIN = YoukuTVBaseApplication.getPreferenceString("soku", SOKU_DOMAIN);

            String statis_domain = YoukuTVBaseApplication.getPreferenceString("statis");
            // Only this override appends "openapi-wireless/". Without a stored "statis" value,
            // STATIS_YOUKU_DOMAIN keeps its initial value in both modes, because the switch above
            // never touches it.
            if (statis_domain != null && !statis_domain.equals("")) {
                STATIS_YOUKU_DOMAIN = statis_domain + "openapi-wireless/";
            }

            YOUKU_TV_BMS_DOMAIN = YoukuTVBaseApplication.getPreferenceString("tv_bms",
                    YOUKU_TV_BMS_DOMAIN);

            Logger.d(TAG, "YOUKU_WIRELESS_MAIN_DOMAIN : " + YOUKU_WIRELESS_MAIN_DOMAIN);
            Logger.d(TAG, "YOUKU_WIRELESS_DOMAIN : " + YOUKU_WIRELESS_DOMAIN);
            Logger.d(TAG, "YOUKU_WIRELESS_LAYOUT_DOMAIN : " + YOUKU_WIRELESS_LAYOUT_DOMAIN);
            Logger.d(TAG, "YOUKU_WIRELESS_TV_USER_DOMAIN : " + YOUKU_WIRELESS_TV_USER_DOMAIN);
            Logger.d(TAG, "PLAYLOG_DOMAIN : " + PLAYLOG_DOMAIN);
            Logger.d(TAG, "YOUKU_TV_WS_DOMAIN : " + YOUKU_TV_WS_DOMAIN);
            Logger.d(TAG, "YOUKUTV_MARKET_DOMAIN : " + YOUKUTV_MARKET_DOMAIN);
            Logger.d(TAG, "SOKU_DOMAIN : " + SOKU_DOMAIN);
            Logger.d(TAG, "STATIS_YOUKU_DOMAIN : " + STATIS_YOUKU_DOMAIN);
            Logger.d(TAG, "YOUKU_TV_BMS_DOMAIN : " + YOUKU_TV_BMS_DOMAIN);
        }
    }

    /**
     * Rebuilds statistic from scratch on each call. pid always comes first; guid, ngdid, ver,
     * operator and network follow only when valid. For example, GUID "g" with no GDID and version
     * "2.0" gives "pid=P&guid=g&ver=2.0". Call it again after GUID, network or operator change,
     * since builders use the stored string rather than recomputing it.
     */
    public static void getStatisticsParameter(String versionName) {
        StringBuilder sb = new StringBuilder();
        sb.append("pid=").append(TVAdapter.Wireless_pid);
        if (YoukuUtil.isStringValid(GUID)) {
            sb.append("&guid=").append(GUID);
        }
        if (YoukuUtil.isStringValid(GDID)) {
            sb.append("&ngdid=").append(GDID);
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
     * param is inserted raw between "?" and statistic, so it must be an already-joined query
     * fragment without a leading "&".
     */
    public static String getSokuSearchStatKuBox(String param) {
        String url = SOKU_DOMAIN + "/sokutvkubox" + "?" + param + "&" + statistic;
        return url;
    }

    public static String getSokuSearchStatClick(String param) {
        // Removes the pid pair before it is appended: the regex drops "pid=" up to the next "&"
        // plus any ampersands after it. "pid=P&guid=g&ver=2" therefore becomes "guid=g&ver=2".
        // Throws if statistic is still null.
        String p = statistic.replaceAll("pid=[^&]*[&]*", "");
        String url = SOKU_DOMAIN + "/sokutvclick" + "?" + param + "&" + p;
        return url;
    }

    public static String getSokuSearchStatShow(String param) {
        String url = SOKU_DOMAIN + "/sokutvshow" + "?" + param + "&" + statistic;
        return url;
    }

    /**
     * 剧集信息场景 <br>
     * .../openapi-wireless/shows/&lt;showid&gt;?pid=&lt;pid&gt;
     *
     * @param showid 剧集ID
     * @return 返回请求URL
     */
    public static String getShowInfoUrl(String showid) {
        // The placeholder is filled with replaceFirst, which treats showid as a regex replacement
        // string, so a "$" or "\" in the id is interpreted rather than copied.
        String showinfo_url = YOUKU_WIRELESS_DOMAIN + "shows/<showid>?pid=" + TVAdapter.Wireless_pid;
        return showinfo_url.replaceFirst("<showid>", showid);
    }

    /**
     * 视频信息场景 <br>
     * .../openapi-wireless/videos/&lt;vid&gt;?pid=&lt;pid&gt;
     *
     * @param vid 视频ID
     * @return 返回视频信息场景的URL
     */
    public static String getVideoInfoUrl(String vid) {
        // Same template approach as getShowInfoUrl. Both send only pid, not the full statistic
        // string.
        String videoinfo_url = YOUKU_WIRELESS_DOMAIN + "videos/<vid>?pid=" + TVAdapter.Wireless_pid;
        return videoinfo_url.replaceFirst("<vid>", vid);
    }

    /**
     * 特定剧集的视频列表场景
     *
     * @param showid 剧集ID
     * @param pg     页码
     * @param pz     每页的视频个数
     * @return 返回特定剧集的视频列表的URL
     */
    public static String getVideoListUrl(String showid, String pg, int pz) {
        // Uses the main domain without the openapi-wireless prefix and appends statistic. pg goes
        // in as the caller's text, unchecked.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "shows/" + showid + "/reverse/videos?pg=" + pg + "&pz=" + pz + "&"
                + statistic;
        return url;
    }

    /**
     * Joins the video parameters, the ad parameters and statistic into one play request. A null
     * parameter object makes the helper that reads it throw.
     */
    public static String getVideoAdUrl(RequestVideoParam videoParam, RequestAdParam adParam) {
        String p1 = getVideoParamString(videoParam);
        String p2 = getAdParamString(adParam);
        StringBuilder url = new StringBuilder(YOUKU_WIRELESS_MAIN_DOMAIN);
        url.append("v3/common/h265/play?").append(p1).append("&").append(p2).append("&").append(statistic);
        Logger.d(TAG, "getVideoAdUrl url=" + url.toString());
        return url.toString();
    }

    /**
     * Booleans become 1 or 0, so isFullscreen() true gives is_fullscreen=1. Only the MAC is
     * URL-encoded here; the other ad fields and DeviceInfo.BRAND are appended as given.
     */
    private static String getAdParamString(RequestAdParam adParam) {
        String p2 = new StringBuilder().append("cl=").append((adParam.isChangingLan() ? 1 : 0)).append("&site=")
                .append(adParam.getSite()).append("&position=").append(adParam.getPosition()).append("&is_fullscreen=")
                .append((adParam.isFullscreen() ? 1 : 0)).append("&player_type=").append(adParam.getPlayerType())
                .append("&device_type=").append(adParam.getDeviceType()).append("&device_brand=")
                .append(DeviceInfo.BRAND).append("&ouid=").append(YoukuUtil.getOUID()).append("&aw=")
                .append(adParam.getAw()).append("&rst=").append(adParam.getRst()).append("&mac=")
                .append(YoukuUtil.URLEncoder(DeviceInfo.MAC)).append("&version=").append(adParam.getVersion())
                .append("&dq=").append(adParam.getDq()).toString();
        return p2;
    }

    /**
     * point=1 and has_episode=1 are always sent. An empty language code becomes "default", and
     * only the password is URL-encoded. did carries GUID, so it is empty until GUID is set.
     */
    private static String getVideoParamString(RequestVideoParam videoParam) {
        String p1 = new StringBuilder().append("id=").append(videoParam.getVid()).append("&format=")
                .append(videoParam.getFormat()).append("&point=1").append("&language=")
                .append(TextUtils.isEmpty(videoParam.getLanguageCode()) ? "default" : videoParam.getLanguageCode())
                .append("&password=").append(YoukuUtil.URLEncoder(videoParam.getPassword())).append("&sessionid=")
                .append(YoukuUtil.getSessionID()).append("&ctype=").append(SID_DATA_CTYPE).append("&did=").append(GUID)
                .append("&hd3_limit=").append(YoukuTVBaseApplication.getHd3Limit()).append("&has_episode=1")
                .append("&serial=").append(videoParam.getSerial()).append("&streamcoding=")
                .append(videoParam.getStreamcoding()).toString();

        return p1;
    }

    /**
     * Older ad request with fixed player_type, device_type, aw, rst and version values. serial
     * comes after statistic, while most builders end with statistic.
     */
    public static String getAdUrl(String id, int serial, int site, int position, int is_fullscreen) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "adv?vid=" + id + "&site=" + site + "&position=" + position
                + "&is_fullscreen=" + is_fullscreen + "&player_type=tvdevice" + "&sessionid="
                + YoukuUtil.getSessionID() + "&device_type=tv&device_brand=" + DeviceInfo.BRAND + "&ouid="
                + YoukuUtil.getOUID() + "&aw=a&rst=m3u8&mac=" + YoukuUtil.URLEncoder(DeviceInfo.MAC)
                + "&version=1.0&" + statistic + "&serial=" + serial;
        Logger.d(TAG, "getAdUrl url=" + url);
        return url;
    }

    /**
     * cid and apptype are appended raw; apptype is sent under the name mtype.
     */
    public static String getSerialChannelsUrl(String cid, String apptype) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/serial/channels?cid=" + cid + "&mtype=" + apptype + "&"
                + statistic;
        Logger.d(TAG, "getSerialChannels url=" + url);
        return url;
    }

    public static String getSerialVideosUrl(String channel_id, String vid, int pl) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/serial/videos?channel_id=" + channel_id + "&vid=" + vid + "&pl="
                + pl + "&" + statistic;
        Logger.d(TAG, "getSerialVideos url=" + url);
        return url;
    }

    public static String getPayShowInfoUrl(String showid) {
        // uid is read from YoukuTVBaseApplication.UID at call time, so the URL carries whatever
        // value that field holds at that moment.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/pay/show/price/info?showid=" + showid + "&uid="
                + YoukuTVBaseApplication.UID + "&" + statistic;
        return url;
    }

    public static String getPayVipInfoUrl() {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/pay/vip/price?" + statistic;
        return url;
    }

    /**
     * psid and pstype go to the TV user domain, not the main domain used by the other pay
     * builders.
     */
    public static String getPayQRCodeUrl(String psid, int pstype) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/pay/qrcode?psid=" + psid + "&pstype=" + pstype + "&"
                + statistic;
        return url;
    }

    public static String getLoginTokenUrl() {
        String wsScheme = YOUKU_TV_WS_DOMAIN;
        if (wsScheme.startsWith("http")) {
            wsScheme = wsScheme.replace("http", "ws");
        }

        String url = wsScheme + "tv/pull/login_info?" + statistic;
        return url;
    }

    public static String getPayResultUrl() {
        String wsScheme = YOUKU_TV_WS_DOMAIN;
        if (wsScheme.startsWith("http")) {
            wsScheme = wsScheme.replace("http", "ws");
        }

        // uid comes after statistic and is appended even when empty.
        String url = wsScheme + "tv/pull/pay_result?" + statistic + "&uid=" + YoukuTVBaseApplication.UID;
        return url;
    }

    public static String getVipCardPwdCaptchaUrl() {
        // Captcha size and length are fixed at 117x70 with 6 characters. getVipCardPwdActivateUrl
        // then sends the user's code together with a sessionId and the image code.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "user/captcha?width=117&height=70&count=6&" + statistic;
        return url;
    }

    public static String getVipCardPwdActivateUrl(String code, String sessionId, String imgCode) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "user/pay/vipcard_active?code=" + code + "&sessionid=" + sessionId
                + "&img_code=" + imgCode + "&" + statistic;
        return url;
    }

    public static String getShowCopyrightUrl(String showid) {
        // option=less is always sent, and showid is appended without encoding.
        StringBuilder s = new StringBuilder(YOUKU_WIRELESS_MAIN_DOMAIN);
        s.append("tv/v2/show/copyright?showid=");
        s.append(showid);
        s.append("&option=less");
        s.append("&").append(statistic);
        return s.toString();
    }

    /**
     * 专辑详情信息
     *
     * @param albumId 专辑ID
     * @return 返回获取专辑详情信息的URL
     */
    public static String getDetailInfoById(String albumId, String format) {
        // statistic sits right after "?", followed by the id, format and ext_info pairs.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/v2/show/detail?" + statistic + "&id=" + albumId + "&format="
                + format + "&ext_info=relate_person";
        Logger.d(TAG, "getDetailInfoById url=" + url);
        return url;
    }

    /**
     * type=1 is fixed. Like the other TV user builders, this follows the "user" preference when
     * dynamic domains are on.
     */
    public static String getMultiScreenQRCodeUrl() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "multi_screen/qrcode?type=1&" + statistic;
        return url;
    }

    /**
     * Convenience overload that targets the current YOUKU_WIRELESS_DOMAIN, so initServer decides
     * which host it uses.
     */
    public static String getInitURL(Context con, boolean isLauncher) {
        return getInitURL(YOUKU_WIRELESS_DOMAIN, con, isLauncher);
    }

    public static String getInitURL(String domain, Context con, boolean isLauncher) {
        // The base part combines statistic with device fields. Only the uuid is encoded here;
        // brand, btype, sizes and manufacturer go in raw.
        StringBuffer initUrl = new StringBuffer(domain + "initial?" + statistic

                + "&brand=" + DeviceInfo.BRAND + "&btype=" + DeviceInfo.BTYPE + "&os=Android&os_ver="
                + android.os.Build.VERSION.RELEASE

                + "&wt=" + DeviceInfo.WT + "&ht=" + DeviceInfo.HT + "&uuid="

                + afterEncode(DeviceInfo.M_UUID)

                + "&manufacturer=" + DeviceInfo.MANUFACTURER);

        try {
            // For beta builds, the ver value copied from statistic gets "Beta" appended. With
            // statistic "pid=P&ver=2.1&operator=O", b is "2.1" and "ver=2.1" becomes
            // "ver=2.1Beta". If ver is the last pair, indexOf("&") returns -1, substring throws,
            // and the empty catch leaves the URL unchanged.
            if (YoukuTVBaseApplication.betaVersionName != null
                    && YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta") != -1) {
                String s = statistic;
                String b = statistic.substring(s.indexOf("&ver=") + "&ver=".length());
                b = b.substring(0, b.indexOf("&"));

                String str = initUrl.toString();
                str = str.replace("ver=" + b, "ver=" + b + "Beta");// Beta版在版本号后加上Beta
                initUrl = new StringBuffer(str);

            }
        } catch (Exception e) {
        }
        // Each optional device field is appended only when non-null and non-empty, and always
        // through afterEncode.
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

        String package_ = con.getPackageName();
        Logger.d(TAG, "!!!--##package : " + package_);
        if (null != package_ && !package_.equals("")) {
            initUrl.append("&package=" + afterEncode(package_));
        }

        // type is always Launcher or App, so the emptiness check below always passes.
        String type;
        if (isLauncher) {
            type = "Launcher";
        } else {
            type = "App";
        }
        Logger.d(TAG, "!!!--##type : " + type);
        if (null != type && !type.equals("")) {
            initUrl.append("&type=" + afterEncode(type));
        }

        Logger.d(TAG, "!!!--###: " + initUrl.toString());
        return initUrl.toString();
    }

    /**
     * 获取频道的筛选项
     * <p/>
     * type:trailer|video|show|live(预告|视频|剧|直播)，为空时使用video
     *
     * @param channel_id 频道ID
     * @return 返回获取频道的筛选项的URL
     */
    public static String getFilters(int channel_id, String type) {// 获取筛选
        // A null or empty type falls back to "video".
        if (type == null || "".equals(type)) {
            type = "video";
        }
        String str = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/v2/channel/filter_order?" + statistic + "&channel_id="
                + channel_id + "&type=" + type;
        Logger.d(TAG, "!!==!! getFilters: " + str);
        return str;
    }

    /**
     * Same defaulting as getFilters, but on the layout domain and sending cid instead of
     * channel_id.
     */
    public static String getAllVideosFilters(int channel_id, String type) {// 获取筛选:所有视频
        if (type == null || "".equals(type)) {
            type = "video";
        }
        String str = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/video_order?" + statistic + "&cid="
                + channel_id + "&type=" + type;
        Logger.d(TAG, "!!==!! getAllVideosFilters: " + str);
        return str;
    }

    /**
     * getTab and the three smarttv channel builders below sit under YOUKU_WIRELESS_DOMAIN and
     * carry only statistic plus any ids.
     */
    public static String getTab() {// 获取tab
        String url = YOUKU_WIRELESS_DOMAIN + "tv/tab?" + statistic;
        Logger.d(TAG, url);
        return url;
    }

    public static String getSearchFilter() {// 获取搜索的筛选项
        String str = YOUKU_WIRELESS_LAYOUT_DOMAIN + "android3_0/searchfilters?" + statistic;
        Logger.d(TAG, str);
        return str;
    }

    /**
     * cid is sent under the name type, not cid.
     */
    public static String getFilterOrders(String cid) {// 获取筛选的排序
        String str = YOUKU_WIRELESS_LAYOUT_DOMAIN + "ipad2_2/order?" + statistic + "&type=" + cid;
        Logger.d(TAG, str);
        return str;
    }

    /**
     * Resolves to a "layout/" path under YOUKU_WIRELESS_DOMAIN, which differs from
     * YOUKU_WIRELESS_LAYOUT_DOMAIN: that field is a sibling of openapi-wireless, not a child of
     * it.
     */
    public static String getBoxes(String cid) {// 获取频道的Box
        String url = YOUKU_WIRELESS_DOMAIN + "layout/wap3_0/channels/page?" + statistic + "&cid=" + cid;
        Logger.d(TAG, url);
        return url;
    }

    public static String getYoukuChannel() {
        String url = YOUKU_WIRELESS_DOMAIN + "layout/smarttv/youkuchannel?" + statistic;
        return url;
    }

    public static String getYoukuChannelList() {
        String url = YOUKU_WIRELESS_DOMAIN + "layout/smarttv/channellist?" + statistic;
        return url;
    }

    /**
     * channelId is appended raw as cid.
     */
    public static String getYoukuChannelVideos(String channelId) {
        String url = YOUKU_WIRELESS_DOMAIN + "layout/smarttv/channel/videolist?" + statistic + "&cid="
                + channelId;
        return url;
    }

    /**
     * 筛选条件获取
     *
     * @param cid        频道ID
     * @param pageSize   每页几条
     * @param pageNumber 第几页
     * @param ob         排序
     * @param filter     所有过滤设置
     * @return
     */
    public static String getItemList(String cid, int pageSize, int pageNumber, String ob, String filter) {
        // image_hd=3 is fixed. ob and filter are optional, and an empty value omits the pair.
        // filter is URL-encoded here, so pass the raw output of convertFilter2StrForChannel.
        String s = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/v2/channel/item_list?" + statistic + "&image_hd=3&cid="
                + cid + "&pz=" + pageSize + "&pg=" + pageNumber;
        if (!TextUtils.isEmpty(ob)) {
            s += "&ob=" + ob;
        }
        if (!TextUtils.isEmpty(filter)) {
            s += "&filter=" + YoukuUtil.URLEncoder(filter);
        }
        return s;
    }

    /**
     * Takes only the first value of each category's inner map and joins "category:value" pairs
     * with "|". For example, area→{x→HK} with genre→{y→drama} gives "area:HK|genre:drama", in the
     * outer map's iteration order. A category with an empty inner map is skipped. Null or empty
     * input returns "".
     */
    public static String convertFilter2StrForChannel(Map<String, Map<String, String>> filters) {
        String filterStr;
        if (filters != null && !filters.isEmpty()) {
            filterStr = "";
            for (String k : filters.keySet()) {

                Map<String, String> m = filters.get(k);
                Iterator<String> keyIterator = m.keySet().iterator();
                if (keyIterator.hasNext()) {
                    String firstKey = keyIterator.next();
                    filterStr += k + ":" + m.get(firstKey) + "|";
                }
            }

            // Drops the "|" added after the last pair.
            if (!TextUtils.isEmpty(filterStr)) {
                filterStr = filterStr.substring(0, filterStr.length() - 1);
            }

            Logger.d(TAG, "filterStr: " + filterStr);
            if (TextUtils.isEmpty(filterStr)) {
                filterStr = "";
            }
        } else {
            filterStr = "";
        }

        return filterStr;
    }

    @Deprecated
    public static String getShowListURL(int cid, Map<String, Map<String, String>> filter, String ob,
                                        int pageNumber, int pageSize, String format, Context context) {

        // A negative page number or size leaves a literal "<page>" or "<pz>" placeholder in the
        // URL. Page 0 is sent as 1, so 0 and 1 request the same page.
        String pg = "<page>";
        if (pageNumber >= 0) {
            pg = "" + (pageNumber == 0 ? 1 : pageNumber);
        }

        String pz = "<pz>";
        if (pageSize >= 0) {
            pz = "" + pageSize;
        }

        String urlString = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/item_list?" + statistic + "&image_hd=3&cid="
                + cid + "&pz=" + pz + "&pg=" + pg;

        // Same first-value-per-category join as convertFilter2StrForChannel. Here filter must be
        // non-null, and the filter pair is always sent, even when empty.
        String filterStr = "";
        for (String k : filter.keySet()) {

            Map<String, String> m = filter.get(k);
            Iterator<String> keyIterator = m.keySet().iterator();
            if (keyIterator.hasNext()) {
                String firstKey = keyIterator.next();
                filterStr += k + ":" + m.get(firstKey) + "|";
            }
        }
        if (filterStr != null && filterStr.length() > 0) {
            filterStr = filterStr.substring(0, filterStr.length() - 1);
        }

        urlString += "&filter=" + YoukuUtil.URLEncoder(filterStr);
        Logger.d(TAG, "!!== filter: " + filterStr);

        // An empty ob, or one equal to the localized lib_max_play label, becomes "2". Any other
        // value is sent as-is.
        if (ob == null || "".equals(ob) || context.getString(R.string.lib_max_play).equals(ob)) {
            ob = "2";
        }
        String str = urlString + "&ob=" + ob;
        Logger.d("___", "str:" + str);
        return urlString + "&ob=" + ob;
    }

    @Deprecated
    public static String getShowListURL(int channelId, String area, String genre, String releaseyear, String ob,
                                        int pageNumber, int pageSize, String format, Context context) {
        String gentype = "_genre:";

        String pg = "<page>";
        if (pageNumber >= 0) {
            pg = "" + (pageNumber == 0 ? 1 : pageNumber);
        }

        String pz = "<pz>";
        if (pageSize >= 0) {
            pz = "" + pageSize;
        }

        // Only the four JX_ channel ids get a type prefix: JX_MOVIE gives "movie_genre:", JX_TV
        // gives "tv_genre:".
        switch (channelId) {
            case JX_VAR:
                gentype = "variety" + gentype;
                break;
            case JX_MOVIE:
                gentype = "movie" + gentype;
                break;
            case JX_TV:
                gentype = "tv" + gentype;
                break;
            case JX_ANIME:
                gentype = "anime" + gentype;
                break;
        }

        // null or the localized "all" label both mean no constraint, and become "" so the filter
        // assembly below skips that part.
        if (area == null || area.equals(context.getString(R.string.lib_all_area))) {
            area = "";
        }
        if (genre == null || genre.equals(context.getString(R.string.lib_all_type))) {
            genre = "";
        }

        if (releaseyear == null || releaseyear.equals(context.getString(R.string.lib_all_show))) {
            releaseyear = "";
        }

        String urlString = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/item_list?" + statistic + "&image_hd=3&cid="
                + channelId + "&pz=" + pz + "&pg=" + pg;

        // Builds "area:A|<type>_genre:G|releaseyear:Y" from the non-empty parts, adding "|" only
        // between parts. JX_TV with genre "G", year "Y" and no area gives
        // "tv_genre:G|releaseyear:Y".
        String filter = "";
        if (area != null && !"".equals(area)) {
            filter = "area:" + area;
        }

        if (genre != null && !"".equals(genre)) {
            if (filter != null && !"".equals(filter)) {
                filter += "|" + gentype + genre;
            } else {
                filter = gentype + genre;
            }
        }

        if (releaseyear != null && !"".equals(releaseyear)) {
            if (filter != null && !"".equals(filter)) {
                filter += "|releaseyear:" + releaseyear;
            } else {
                filter = "releaseyear:" + releaseyear;
            }
        }

        urlString += "&filter=" + YoukuUtil.URLEncoder(filter);
        if (ob == null || "".equals(ob) || context.getString(R.string.lib_max_play).equals(ob)) {
            ob = "2";
        }
        String str = urlString + "&ob=" + ob;
        Logger.d("___", "str:" + str);
        return urlString + "&ob=" + ob;
    }

    @Deprecated
    public static String getUGCListURL(int channelId, String video, String ob, int pageNumber, int pageSize, String format,
                                       Context context) {

        String pg = "<page>";
        if (pageNumber >= 0) {
            pg = "" + (pageNumber == 0 ? 1 : pageNumber);
        }

        String pz = "<pz>";
        if (pageSize >= 0) {
            pz = "" + pageSize;
        }

        // The video argument is sent as cid; null or the lib_all_show label sends an empty cid. No
        // filter pair is added.
        String v = "";
        if (video == null || video.equals(context.getString(R.string.lib_all_show))) {
            v = "";
        } else {
            v = video;
        }

        String urlString = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/item_list?" + statistic + "&image_hd=3&cid="
                + v + "&pz=" + pz + "&pg=" + pg;

        if (ob == null || "".equals(ob) || context.getString(R.string.lib_max_play).equals(ob)) {
            ob = "2";
        }
        return urlString + "&ob=" + ob;
    }

    /**
     * 获取优土子标签频道列表
     *
     * @param cid
     * @param channel_id
     * @return
     */
    public static String getYokuSubChannel(String cid, String channel_id) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN);
        sb.append("tv/v2/childchannel/list?");
        sb.append(statistic);
        sb.append("&channel_id=").append(channel_id);
        sb.append("&cid=").append(cid);
        return sb.toString();
    }

    /**
     * Layout-domain counterpart of getYokuSubChannel; it takes only cid.
     */
    public static String getYokuSubChannelContent(String cid) {
        String url = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/childchannel?" + statistic + "&cid=" + cid;
        return url;
    }

    /**
     * 统计-播放开始场景
     */
    public static String getStatVVBegin(String p) {
        // p is appended straight after statistic with no separator, so callers pass it starting
        // with "&". The begin and end builders produce the same URL and differ only in p.
        String s = STATIS_YOUKU_DOMAIN + "statis/vv?" + statistic + p;

        return s;
    }

    /**
     * 统计-播放结束场景
     */
    public static String getStatVVEnd(String p) {

        String s = STATIS_YOUKU_DOMAIN + "statis/vv?" + statistic + p;

        return s;
    }

    /**
     * Home and channel-list builders carry only statistic; everything else comes from the shared
     * string.
     */
    public static String getHomeRecommend() {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/main?" + statistic;

        return url;
    }

    public static String getHomeUserInfo(String uid) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/user/info?" + statistic;
        // The three user-info builders differ only in flags. This one sets rank, duration, history
        // and subscribe to 1. The passport variant sets them to 0 and adds has_passport_info=1.
        // The variant without history omits the history and subscribe flags.
        return url + "&has_rank=1&has_duration=1&has_history=1&has_subscribe=1&uid=" + uid;
    }

    public static String getHomeUserPassportInfo(String uid) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/user/info?" + statistic;
        return url + "&has_rank=0&has_duration=0&has_history=0&has_subscribe=0&has_passport_info=1&uid=" + uid;
    }

    public static String getHomeUserInfoWithoutHistory(String uid) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/user/info?" + statistic;
        return url + "&has_rank=1&has_duration=1&uid=" + uid;
    }

    public static String getHomeBigData(String das_pid, String das_code, int pl, String uid) {
        // das_pid, das_code and uid are appended raw; pl is an int.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/main/dasrec?" + statistic + "&das_pid=" + das_pid
                + "&das_code=" + das_code + "&pl=" + pl + "&uid=" + uid;
        return url;
    }

    public static String getHomeChannel() {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN

        + "tv/v2/channel/list?"

        + statistic;

        return url;
    }

    /**
     * Layout-domain recommendations that take the same das_pid and das_code pair as
     * getHomeBigData, without pl or uid.
     */
    public static String getRecommendURL(String das_pid, String das_code) {
        String url = YOUKU_WIRELESS_LAYOUT_DOMAIN

        + "smarttv/main?"

        + statistic + "&das_pid=" + das_pid + "&das_code=" + das_code;

        return url;
    }

    public static String getHomeSpecificChannelURL() {

        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/main/navi/channel?" + statistic;

        return url;
    }

    /**
     * id is placed in the path, before "?".
     */
    public static String getSubjectURL(String id) {// smarttv/v2/subjects/<id>
        String url = YOUKU_WIRELESS_LAYOUT_DOMAIN + "smarttv/v2/subjects/" + id + "?" + statistic;
        return url;
    }

    /**
     * 同类推荐
     */
    public static String getVideoRelatedURLbyShowId(String showid, String format) {

        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "smarttv/shows/" + showid + "/relate?" + statistic
                + "&format=" + format;

        return url;
    }

    public static String getShowListByShowId(String show_id, int pz, int pg, String ob, String format) {
        // ob is sent as order; pz and pg go in unchecked.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN
                + "shows/" + show_id + "/reverse/videos?" + statistic + "&format=" + format + "&pz=" + pz + "&pg="
                + pg + "&order=" + ob;

        Logger.d("ShowListUrl-", "url:====" + url);
        return url;
    }

    /**
     * 按关键字搜索剧集
     */
    public static String searchShowByKeywords(String keywords) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/showsearch?keyword=" + afterEncode(keywords) + "&"
                + statistic;
        return url + "&copyright_status=1&video_type=1";
    }

    /**
     * 搜索获取视频信息
     *
     * @return
     */
    public static String searchVideoByKeywords(String keywords, int pageIndex, String seconds, String seconds_end,
                                               String ob, int pageSize) {
        // Inputs are normalised before building. pageIndex below 1 becomes 1; empty seconds,
        // seconds_end and ob become "0"; a non-positive pageSize becomes PZ. So (kw, 0, null, "",
        // null, -1) gives pg=1, seconds=0, seconds_end=0, ob=0, pz=30. cid is always sent empty.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (TextUtils.isEmpty(seconds)) {
            seconds = "0";
        }
        if (TextUtils.isEmpty(seconds_end)) {
            seconds_end = "0";
        }
        if (TextUtils.isEmpty(ob)) {
            ob = "0";
        }
        if (pageSize <= 0) {
            pageSize = PZ;
        }

        String url = YOUKU_WIRELESS_DOMAIN + "videos/search/" + afterEncode(keywords) + "?" + statistic + "&cid="
                + "&seconds=" + seconds + "&seconds_end=" + seconds_end + "&ob=" + ob + "&pg=" + pageIndex + "&pz="
                + pageSize;
        Logger.e(TAG, url);
        return url;
    }

    /**
     * URL编码
     *
     * @param url：需要编码的字符串
     * @return
     */
    protected static String afterEncode(String url) {
        // Every afterEncode call in this class goes through YoukuUtil.URLEncoder. Apply it once
        // per value, since encoding an encoded value would encode its "%" signs again.
        return YoukuUtil.URLEncoder(url);
    }

    /**
     * 热门关键字
     */

    public static String getHotKeywords() {

        String url =

                YOUKU_WIRELESS_DOMAIN +

                "keywords/recommend?" + statistic;

        return url;
    }

    /**
     * 提示关键字
     */

    public static String getSuggestKeywords(String keywords) {

        // statistic precedes the keywords, and only the keywords are encoded.
        String url =

                YOUKU_WIRELESS_DOMAIN +

                "keywords/suggest?" + statistic +

                "&keywords=" + afterEncode(keywords);

        return url;
    }

    /**
     * 账号登陆
     *
     * @param type 第三方登录的token，为空时使用用户名密码登录
     * @return 返回登陆的URL
     */
    public static String getLoginUrl(String username, String password, String type, String cookie, boolean isUseNewQRCode) {
        // A non-empty cookie wins and sends only statistic. Otherwise an empty type means
        // username/password login, with the name encoded and the password hashed by Util.md5. A
        // non-empty type is sent encoded as third to the old user domain, or, with isUseNewQRCode,
        // as token to the TV user cookie update.
        String url;
        if (!TextUtils.isEmpty(cookie)) {
            url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/cookie/update?" + statistic;
        } else {

            if (TextUtils.isEmpty(type)) {
                url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/login?" + statistic + "&uname="
                        + afterEncode(username) + "&pwd=" + Util.md5(password);
            } else {
                if (!isUseNewQRCode) {
                    url = YOUKU_WIRELESS_USER_DOMAIN + "user/login?" + statistic + "&third="
                            + afterEncode(type);
                } else {
                    // 二维码新接口
                    url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/cookie/update?" + statistic + "&token="
                            + afterEncode(type);
                }
            }
        }
        return url;
    }

    /**
     * 获取播放历史
     *
     * @return 返回获取的播放历史的URL
     */
    public static String getPlayHistoryInCloud() {
        // No paging here; the overload below adds pz, ob=1 and pg.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/historys?" + statistic;
        return url;
    }

    /**
     * 分页获取播放历史
     *
     * @param pageNumber
     * @param pagesize
     * @return
     */
    public static String getPlayHistoryInCloud(int pageNumber, int pagesize) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/historys?" + statistic + "&pz=" + pagesize + "&ob=1&pg="
                + pageNumber;
        return url;
    }

    /**
     * 添加历史播放到云端
     *
     * @param playHistory 历史播放类实体
     * @return 返回添加历史播放到云端的URL
     */
    public static String addPlayHistroyToCloud(PlayHistory playHistory) {
        String url = null;
        // Without a showid, the record goes to the TV user domain with vid, point and stg. With a
        // showid, it goes to YOUKU_WIRELESS_DOMAIN and also carries showid.
        if (TextUtils.isEmpty(playHistory.getShowid())) {
            url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/history/add?" + statistic + "&vid="
                    + playHistory.getVideoid() + "&point=" + playHistory.getPoint() + "&stg=" + playHistory.getStage();
        } else {
            url = YOUKU_WIRELESS_DOMAIN + "user/history/add?" + statistic + "&vid="
                    + playHistory.getVideoid() + "&showid=" + playHistory.getShowid()
                    + "&point=" + playHistory.getPoint() + "&stg=" + playHistory.getStage();
        }
        return url;
    }

    /**
     * 添加历史播放到云端 批量添加时拼接POST的data数据
     *
     * @param playHistory 历史播放类实体
     * @return 返回添加历史播放到云端 批量添加时拼接POST的data数据
     */
    public static String getPlayHistroyToCloudBatchDataString(List<PlayHistory> playHistory) {

        // Builds the POST body for addPlayHistroyToCloudBatch: a JSON array of v, po, lastupdate
        // and did objects, URL-encoded and prefixed with "data=".
        String idStr = "";
        try {
            JSONObject j = new JSONObject();
            JSONArray ja = new JSONArray();
            int size = playHistory.size();
            for (int i = 0; i < size; i++) {
                JSONObject json = new JSONObject();

                String v = playHistory.get(i).getVideoid();
                json.put("v", v);

                // point is multiplied by 1000 and compared with duration. A position within 1% of
                // the duration is sent as "0". With point 100 and duration 100500, p is 100000 and
                // the difference of 500 is under 1005, so po is "0". Point 50 gives "50000".
                int p = playHistory.get(i).getPoint() * 1000;
                int duration = playHistory.get(i).getDuration();
                String po = p + "";
                if (Math.abs(1f * (p - duration)) < 0.01f * duration) {
                    po = "0";
                }

                json.put("po", po);

                // A play time that does not parse with this pattern only skips lastupdate for that
                // entry. Otherwise lastupdate is sent as the parsed milliseconds divided by 1000.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date d = sdf.parse(playHistory.get(i).getPlaytime());
                    json.put("lastupdate", (d.getTime() / 1000) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                String did = GUID;
                json.put("did", did);

                Log.d(TAG, "json: " + json.toString());

                // Entries keep the list's order, because each one is put at its own index.
                ja.put(i, json);
            }

            Log.d(TAG, "ja: " + ja.toString());
            j.put("data", ja);
            idStr = ja.toString();
            Log.d(TAG, "idStr: " + idStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException above leaves idStr as "" before this encoding step.
        try {
            idStr = afterEncode(idStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "data=" + idStr;
    }

    /**
     * 添加历史播放到云端 批量添加时的POST URL
     *
     * @return 添加历史播放到云端 批量添加时的POST URL
     */
    public static String addPlayHistroyToCloudBatch() {
        // URL only; the body comes from getPlayHistroyToCloudBatchDataString.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/videos/submit/history?" + statistic;
        return url;
    }

    /**
     * 清空播放历史
     *
     * @return 返回清空播放历史的URL
     */
    public static String clearPlayHistory() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/history/flush?" + statistic;
        return url;
    }

    /**
     * 收藏夹分页
     *
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @Deprecated
    public static String getUserFavorites(int pageNumber, int pageSize) {
        String url = YOUKU_WIRELESS_DOMAIN + "user/favorites?" + statistic + "&pz=" + pageSize + "&ob=1&pg="
                + pageNumber;
        return url;
    }

    /**
     * type is sent as given, the page size goes out as pl, and ob=1 is fixed.
     */
    public static String getUserFavorites(String type, int pageNumber, int pageSize) {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/user/favorites?" + statistic + "&type=" + type
                + "&pl=" + pageSize + "&ob=1&pg=" + pageNumber;
        return url;
    }

    /**
     * 添加收藏
     */
    @Deprecated
    public static String addUserFavorites(String id) {
        String url = YOUKU_WIRELESS_DOMAIN + "user/favorites/add?" + statistic + "&vid=" + id;
        return url;
    }

    public static String addUserFavorites() {
        // Returns only the endpoint ending in "?", without statistic or ids, so callers add the
        // query or POST body. The del, batchadd and getAddUserFavorites builders work the same
        // way.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/favorites/add?";
        return url;
    }

    /**
     * 删除收藏夹
     *
     * @param id
     * @return
     */
    @Deprecated
    public static String getDeleteUserFavoriteUrl(String id) {
        String url = YOUKU_WIRELESS_DOMAIN + "user/favorites/del?" + statistic + "&vid=" + id;
        return url;
    }

    public static String getDeleteUserFavoriteUrl() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/favorites/del?";
        return url;
    }

    /**
     * 更新关注 */
    public static String getUpdateUserConcernsUrl(List<Details> deList) {
        // Joins showids with an encoded comma, then cuts from the last separator, so ids 1 and 2
        // give "1", the separator, then "2". A null or empty list returns "" instead of a URL.
        String url = "";
        if (deList != null && deList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Details details : deList) {
                sb.append(details.showid + afterEncode(","));
            }
            String ids = sb.toString().substring(0, sb.lastIndexOf(afterEncode(",")));
            url = YOUKU_WIRELESS_LAYOUT_DOMAIN + "tv/show/follow?" + statistic + "&ids=+" + ids;
        }
        return url;
    }

    /**
     * 上传的视频列表
     *
     * @param pageNumber
     */
    public static String getUserUploadUrl(int pageNumber) {
        // Page size is fixed at 50; only the page number varies.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/uploads?" + statistic + "&pz=50&pg=" + pageNumber;
        return url;
    }

    /**
     * 二维码
     *
     * @return
     */
    @Deprecated
    public static String getQRCode() {
        String url = YOUKU_WIRELESS_USER_DOMAIN + "thirdpart/login/qrcode?" + statistic;
        return url;
    }

    public static String getLoginQRCodeUrl() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/v2/user/login/qrcode?" + statistic;
        return url;
    }

    @Deprecated
    public static String getWSConnect() {

        // Same http-to-ws swap as getLoginTokenUrl, but applied to the old user domain.
        String wsScheme = YOUKU_WIRELESS_USER_DOMAIN;
        if (wsScheme.startsWith("http")) {
            wsScheme = wsScheme.replace("http", "ws");
        }

        String url = wsScheme + "thirdpart/session/pull?" + statistic;
        return url;
    }

    /**
     * 我的关注列表
     *
     * @param pageNumber
     * @param pageSize
     * @return
     */
    public static String getUserConcerns(int pageNumber, int pageSize) {
        // Page size goes out as pz here, while the subscription builder uses pl.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/focus/shows?" + statistic + "&pz=" + pageSize
                + "&pg=" + pageNumber;
        return url;
    }

    /**
     * 取消关注
     *
     * @param pk_odshow
     * @return
     */
    public static String getDelUserConcerns(String pk_odshow) {
        // pk_odshow is sent as friend_uid with action=del.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/focus/update?" + statistic + "&action=del&friend_uid="
                + pk_odshow;
        return url;
    }

    /**
     * 添加关注
     *
     * @param pk_odshow
     * @return
     */
    @Deprecated
    public static String getAddUserConcerns(String pk_odshow) {
        String url = YOUKU_WIRELESS_USER_DOMAIN + "user/focus/update?" + statistic + "&action=add&friend_uid="
                + pk_odshow;
        return url;
    }

    /**
     * 添加收藏夹
     *
     * @return
     */
    public static String getAddUserFavorites() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/favorites/add?";
        return url;
    }

    /**
     * 批量添加收藏夹
     *
     * @return
     */
    public static String getBatchAddUserFavorites() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/favorites/batchadd?";
        return url;
    }

    /**
     * 删除收藏夹
     *
     * @return
     */
    public static String getDelUserFavorites() {
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/favorites/del?";
        return url;
    }

    @Deprecated
    public static String getAddUserConcerns(List<Details> concernSubjects) {

        // Prefixes each showid with a comma, then drops the first character, so ids a and b give
        // "a,b".
        String ids = "";
        for (Details d : concernSubjects) {
            ids += "," + d.showid;
        }
        ids = ids.substring(1);
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "user/focus/batchadd?" + statistic + "&sids=" + ids;
        return url;
    }

    // ===========================相关推荐=================================
    public static String getRelatedUrl(String vid, int pz) {

        // vid is sent as id; apptype=19 and module=1 are fixed.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "common/shows/relate?id=" + vid + "&pz=" + pz
                + "&apptype=19&module=1&" + statistic;

        return url;
    }

    // ==================playlog======================================
    public static String getPlayLogTokenUrl() {
        String url = "";

        // Logged-in users are identified by the stored "uid" preference and guests by GUID, so the
        // token identity changes with login state.
        if (YoukuTVBaseApplication.isLogined) {
            url = PLAYLOG_DOMAIN + "/token/get.json?identity_type" + "=" + "user" + "&identity_num" + "="
                    + YoukuTVBaseApplication.getPreferenceString("uid");
        } else {
            url = PLAYLOG_DOMAIN + "/token/get.json?identity_type" + "=" + "guid" + "&identity_num" + "="
                    + GUID;
        }

        Logger.d(TAG, "getPlayLogTokenUrl url=" + url);
        return url;
    }

    public static String getPlayLogUrl(String vid, int point) {
        // Sends the playlogToken obtained through the token URL above, read at call time, with
        // point as po and GUID as did.
        String url = PLAYLOG_DOMAIN + "/playlog/push.json?token" + "=" + YoukuTVBaseApplication.playlogToken
                + "&v" + "=" + vid + "&po=" + point + "&did=" + GUID;
        Logger.d(TAG, "getPlayLogUrl url=" + url);
        return url;
    }

    // ==================DLog======================================

    public static String getSerialDLogUrl(String dct, String dma, String vid, String sid, int pos,
                                          String req_id, String algInfo, String ext) {
        String url = "";

        // Uses a fixed host instead of a domain field, so neither initServer nor the preferences
        // change it. uid is "0" when not logged in. apptype 5, page 1 and module 1 are fixed, and
        // pid comes from the das_pid string resource rather than Wireless_pid.
        url = "http://r.l.cp31.ott.cibntv.net/tvclick?dct=" + dct + "&apptype=" + 5 + "&page="

                + 1 + "&module=" + 1 + "&dma=" + dma + "&dvid=" + vid + "&dsid=" + sid + "&pos=" + pos
                + "&req_id=" + req_id + "&uid=" + (YoukuTVBaseApplication.isLogined ? YoukuTVBaseApplication.UID : "0") + "&algInfo=" + algInfo + "&ext=" + ext
                + "&pid=" + YoukuTVBaseApplication.getStr(R.string.das_pid) + "&guid=" + GUID;
        Logger.d(TAG, "getSerialDLogUrl url=" + url);
        return url;
    }

    public static String getDramaListTotal(String show_id, int pz, int pg, String ob, String format) {
        String url = YOUKU_WIRELESS_LAYOUT_DOMAIN
                + "smarttv/shows/" + show_id + "/series?" + statistic;

        Logger.d("ShowListUrl-", "url:====" + url);
        return url;
    }

    public static String getDramaListTotal(String show_id) {
        String url = YOUKU_WIRELESS_LAYOUT_DOMAIN
                + "smarttv/shows/" + show_id + "/series?" + statistic;

        Logger.d("ShowListUrl-", "url:====" + url);
        return url;
    }

    /**
     * Paged variant on the main domain; ob is sent as order.
     */
    public static String getDramaListByPage(String show_id, int pz, int pg, String ob, String format) {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN
                + "shows/" + show_id + "/reverse/videos?" + statistic + "&format=" + format + "&pz="
                + pz + "&pg=" + pg + "&order=" + ob;
        Logger.d("ShowListUrl-", "url:====" + url);
        return url;
    }

    /**
     * 分类列表, has4k = 0表示没有包含4k的视频。
     *
     * @param has4k
     * @return
     */
    public static String getMemberFilters(int has4k) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN).append("smarttv/vip/filter?has4k=" + has4k + "&");
        sb.append(statistic);
        return sb.toString();
    }

    /**
     * 获取会员视频列表
     *
     * @param product_type 类型：3（1080P），4（超清4K），5（超清3D）
     * @param pageNum      列表页数
     * @param pageSize     每页请求个数
     * @param filter       类型筛选&aa=a1+b1&bb=b1
     * @return
     */
    public static String getMemberVideos(String product_type, int pageNum, int pageSize, String filter) {
        // filter is appended raw with no separator, so it must start with "&", which the output of
        // convertFilter2StrForMembers does. statistic comes before tp, pg and pz.
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN).append("smarttv/vip/shows?");
        sb.append(statistic);
        sb.append("&tp=").append(product_type);
        sb.append("&pg=").append(pageNum);
        sb.append("&pz=").append(pageSize);
        sb.append(filter);
        return sb.toString();
    }

    /**
     * Emits "&cat=" for each category, followed by the encoded values of all its entries joined
     * with no separator. a→{t→v1} with b→{u→x, w→y} gives "&a=v1&b=xy", in map order. Null or
     * empty input returns "".
     */
    public static String convertFilter2StrForMembers(Map<String, Map<String, String>> filter) {
        String filterStr;
        if (filter != null && !filter.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            if (filter != null && filter.size() > 0) {
                for (String cat : filter.keySet()) {
                    sb.append("&").append(cat).append("=");
                    Map<String, String> subCats = filter.get(cat);
                    for (String title : subCats.keySet()) {
                        sb.append(YoukuUtil.URLEncoder(subCats.get(title)));
                    }
                }
            }
            filterStr = sb.toString();
        } else {
            filterStr = "";
        }

        return filterStr;
    }

    /**
     * 分类列表, has4k = 0表示没有包含4k的视频。
     *
     * @param has4k
     * @return
     */
    public static String getMemberVideoCats(int has4k) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN).append("smarttv/vip/filter_list?has4k=" + has4k + "&");
        sb.append(statistic);
        return sb.toString();
    }

    /**
     * 已购买的会员视频
     *
     * @param uid 用户ID
     * @param pl  获取个数
     * @return
     */
    public static String getMemberBoughtVideos(String uid, int pl) {
        StringBuilder sb = new StringBuilder();
        // Always requests page 1, with pl as the count. The recommend builder below has the same
        // shape on a different path.
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN).append("tv/pay/show/paid/list?").append("uid=").append(uid)
                .append("&pg=1&").append("pl=").append(pl).append("&").append(statistic);
        return sb.toString();
    }

    /**
     * 推荐的会员视频，配合getMemberBoughtVideos使用
     *
     * @param uid 用户ID
     * @param pl  获取个数
     * @return
     */
    public static String getMemberRecommVideos(String uid, int pl) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN).append("tv/pay/show/recommend/list?").append("uid=").append(uid)
                .append("&pg=1&").append("pl=").append(pl).append("&").append(statistic);
        return sb.toString();
    }

    /**
     * 获取开机广告
     *
     * @return
     */
    public static String getADinfo(String mac_) {
        // Screen size is fixed at 1280x720, both as the encoded px value and as width and height.
        // The brand comes from android.os.Build.BRAND rather than DeviceInfo.BRAND, and mac_ is
        // encoded.
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN);
        sb.append("adv/startpage?");
        sb.append(statistic);
        sb.append("&site=1");
        sb.append("&device_brand=").append(YoukuUtil.URLEncoder(android.os.Build.BRAND));
        sb.append("&device_type=").append("tv");
        sb.append("&ouid=").append(YoukuUtil.getOUID());
        sb.append("&aw=").append("a");
        sb.append("&version=").append("1.0");
        sb.append("&px=").append(YoukuUtil.URLEncoder("1280*720"));
        sb.append("&mac=").append(YoukuUtil.URLEncoder(mac_));

        sb.append("&width=1280");
        sb.append("&height=720");

        return sb.toString();
    }

    /**
     * 获取专区推荐栏目信息: 首页 - 推荐 入口
     *
     * @return
     */
    public static String getTopMenu(String topId) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN);
        sb.append("tv/top/menu?");
        sb.append(statistic);
        // topId is encoded; getTopShows encodes both of its ids the same way.
        sb.append("&top_id=").append(afterEncode(topId));
        return sb.toString();
    }

    /**
     * 各专区推荐视频信息 首页 - 推荐 入口
     *
     * @return
     */
    public static String getTopShows(String top_id, String menu_id, int pl) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_MAIN_DOMAIN);
        sb.append("tv/top/shows?");
        sb.append(statistic);
        sb.append("&top_id=").append(afterEncode(top_id));
        sb.append("&menu_id=").append(afterEncode(menu_id));
        sb.append("&pl=").append(pl);
        return sb.toString();
    }

    /**
     * 订阅列表
     *
     * @param pg 第几页，从第一页开始
     * @param pl 每页几条
     * @return
     */
    public static String getSuscript(int pg, int pl) {
        // pg starts at 1, per the Javadoc, and pl is the page size.
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKU_WIRELESS_TV_USER_DOMAIN);
        sb.append("tv/user/subscribe?");
        sb.append(statistic);
        sb.append("&pg=").append(pg);
        sb.append("&pl=").append(pl);
        sb.append("&type=").append(2); // list类型

        return sb.toString();
    }

    /**
     * 应用推荐
     *
     * @param count 获取推荐数量
     * @return
     */
    public static String getHomeAppRecommend(int count) {
        // The only builder on the store domain. has_appstore=1 comes before statistic.
        String url = YOUKUTV_MARKET_DOMAIN + "tv/v1/app/tea/recommend?has_appstore=1&" + statistic + "&count="
                + count;
        return url;
    }

    /**
     * 反馈
     *
     * @return
     */
    public static String getFeedbackUrl(String sb) {
        // sb is appended without encoding.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/user/feedback/info?" + statistic + "&appinfo=" + sb;
        return url;
    }

    /**
     * 手机注册
     */
    public static String getMobileRegisterUrl() {
        // POST endpoint whose form body comes from getMobileRegisterParams.
        return YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/v2/user/register";
    }

    public static String getMobileRegisterParams(String mobile, String code, String pwd, String CurrentTime) {
        StringBuilder sb = new StringBuilder();
        // The single CurrentTime argument feeds both the hashed auth string and the plain cur_time
        // field, so the two always match. mobile and code are encoded, and the password is sent as
        // getMD5Str output.
        sb.append("api_cibn_reg").append("|").append(TVAdapter.Wireless_pid).append("|").append(GUID).append("|").append(CurrentTime);
        // auth 格式: api_cibn_reg|pid|guid|时间戳 的md5
        String params = "pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID + "&mobile=" + YoukuUtil.URLEncoder(mobile) + "&pwd="
                + YoukuUtil.getMD5Str(pwd, true) + "&code=" + YoukuUtil.URLEncoder(code) + "&auth="
                + YoukuUtil.getMD5Str(sb.toString(), true) + "&cur_time=" + CurrentTime;
        return params;
    }

    /**
     * 获取验证码地址，请求方式：post
     *
     * @return
     */
    public static String getIdentifyCodeUrl() {
        // POST endpoint whose body comes from getIdentifyCodeParams.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/v2/user/send_passport_code";
        Logger.d(TAG, "getIdentifyCodeUrl : " + url);
        return url;
    }

    public static String getIdentifyCodeParams(String mobile) {
        // The signature is an HMAC-SHA1 over exactly this string, so the order and encoding of
        // pid, guid and mobile here decide what is signed. If the signing call throws, the
        // exceptions are only printed, and "sign=" is still sent with an empty value.
        String strParams = "pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID + "&mobile=" + YoukuUtil.URLEncoder(mobile);
        String sign = "";
        try {
            sign = HttpRequestManager.DigestUtil.getSignature(strParams, "YOUR_SIGN_KEY", "HmacSHA1", "utf-8");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String params = strParams + "&sign=" + sign;
        Logger.d(TAG, "getIdentifyCodeUrl sign is : " + sign);
        Logger.d(TAG, "getIdentifyCodeParams : " + params);

        return params;
    }

    public static String getRegisterUrl() {
        // Registration endpoint whose form pairs come from getRegisterParamList.
        return YOUKU_WIRELESS_TV_USER_DOMAIN + "ykew/cibn/user/register";
    }

    public static List<NameValuePair> getRegisterParamList(String username, String email, String password,
                                                           String CurrentTime) {
        StringBuilder sb = new StringBuilder();
        // Uses the same auth scheme as getMobileRegisterParams but returns name/value pairs for a
        // form POST. The password is hashed with getMD5Str, and email is sent as given.
        sb.append("api_cibn_reg").append("|").append(TVAdapter.Wireless_pid).append("|").append(GUID).append("|").append(CurrentTime);
        // auth 格式: api_cibn_reg|pid|guid|时间戳 的md5

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("pid", TVAdapter.Wireless_pid));
        paramList.add(new BasicNameValuePair("guid", GUID));
        paramList.add(new BasicNameValuePair("email", email));
        paramList.add(new BasicNameValuePair("pwd", YoukuUtil.getMD5Str(password, true)));
        paramList.add(new BasicNameValuePair("cur_time", CurrentTime));
        paramList.add(new BasicNameValuePair("auth", YoukuUtil.getMD5Str(sb.toString(), true)));
        return paramList;
    }

    /**
     * 获取明星详情信息接口
     *
     * @return
     */
    public static String getStarDetailInfoUrl(String personId, String category, int pz, int pg) {
        // The app's User-Agent is sent, encoded, as a User-Agent query parameter after category.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN
                + "tv/v2/person/detail?"
                + statistic
                + "&person_id="
                + personId
                + "&pz="
                + pz
                + "&pg="
                + pg
                + "&category="
                + category
                + "&User-Agent="
                + YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent);
        Logger.d(TAG, "star detail info url : " + url);
        return url;
    }

    /**
     * 获取演职人员相关影片接口
     *
     * @return
     */
    public static String getStarRelativedPersonUrl(String personId, int person_number) {
        // personId and person_number are appended raw after statistic.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN
                + "person/related/list?"
                + statistic
                + "&person_id="
                + personId
                + "&person_number="
                + person_number;
        return url;
    }

    public static String getCommitDetailInfoUrl(String userId, String showId, String deviceId) {
        String mac;
        // Prefers the Ethernet MAC when it is non-empty and contains a colon; otherwise it uses
        // DeviceInfo.MAC. The two device builders below repeat the same choice.
        if (!("".equals(DeviceInfo.ETH_MAC)) && DeviceInfo.ETH_MAC.contains(":")) {
            mac = DeviceInfo.ETH_MAC;
        } else {
            mac = DeviceInfo.MAC;
        }
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/cibn/syn_show_detail?" + "pid=" + TVAdapter.Wireless_pid + "&uid="
                + userId + "&showid=" + showId + "&deviceid=" + deviceId + "&devicetype="
                + YoukuUtil.URLEncoder(android.os.Build.MODEL) + "&mac=" + YoukuUtil.URLEncoder(mac) + "&"
                + statistic;

        return url;
    }

    public static String getCIBNDeviceIdUrl(int staticInterface) {
        String mac;
        if (!("".equals(DeviceInfo.ETH_MAC)) && DeviceInfo.ETH_MAC.contains(":")) {
            mac = DeviceInfo.ETH_MAC;
        } else {
            mac = DeviceInfo.MAC;
        }
        // Sends pid, the chosen MAC, agentvendorId and guid without statistic. staticInterface
        // goes out as static.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/device_entry?" + "pid=" + TVAdapter.Wireless_pid + "&mac="
                + YoukuUtil.URLEncoder(mac) + "&agentvendorId=" + agentvendorld + "&static=" + staticInterface + "&guid=" + GUID;
        return url;
    }

    public static String getCIBNOnlineUrl(String deviceId, int staticInterface) {
        String mac;
        if (!("".equals(DeviceInfo.ETH_MAC)) && DeviceInfo.ETH_MAC.contains(":")) {
            mac = DeviceInfo.ETH_MAC;
        } else {
            mac = DeviceInfo.MAC;
        }
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/device_login?" + "pid=" + TVAdapter.Wireless_pid + "&mac="
                + YoukuUtil.URLEncoder(mac) + "&deviceId=" + deviceId + "&static=" + staticInterface + "&guid=" + GUID;
        return url;
    }

    public static String getCIBNAppConfigUrl() {
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/switch?pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID;
        return url;
    }

    public static String getFeedbackSubmitUrl() {
        // The feedback body is sent separately; this URL carries only statistic.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "ykew/cibn/feedback/message?" + statistic;
        return url;
    }

    public static String getUpradeInfo(String versionName, String check_type) {
        // pid and ver are sent again after statistic, which already carries pid and may carry ver.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/client/update?" + statistic + "&ver=" + versionName
                + "&check_type=" + check_type + "&pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID;
        return url;
    }

    public static String getAreaInfosUrl() {
        // The weather builders add pid and guid explicitly after statistic.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "tv/weather/area?" + statistic + "&pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID;
        return url;
    }


    public static String getWeatherUrl(String province, String city, String district, String areaId) {
        // province, city, district and areaId are appended without encoding.
        String url = YOUKU_WIRELESS_TV_USER_DOMAIN + "tv/weather/status?" + statistic + "&province=" + province
                + "&city=" + city + "&district=" + district + "&areaid=" + areaId + "&pid=" + TVAdapter.Wireless_pid + "&guid=" + GUID;
        return url;
    }

    public static String getPlayerProxyUrl() {
        // Both BMS builders return fixed paths ending in "/" with no query. They depend on
        // YOUKU_TV_BMS_DOMAIN, which the "tv_bms" preference can override.
        Logger.d(TAG, "player proxy url : " + YOUKU_TV_BMS_DOMAIN + "clientconfig/proxydevices/");
        return YOUKU_TV_BMS_DOMAIN + "clientconfig/proxydevices/";
    }

    public static String getLogUploadUrl() {
        Logger.d(TAG, "log upload url : " + YOUKU_TV_BMS_DOMAIN + "uploadlog/upload/");
        return YOUKU_TV_BMS_DOMAIN + "uploadlog/upload/";
    }

    public static String getPushUrlPrefix() {
        // Returns only the collect-api prefix on the main domain; getPostDeviceInfoUrl builds the
        // same path on the push domain.
        String url = YOUKU_WIRELESS_MAIN_DOMAIN + "collect-api/v1/guid_devices?";
        return url;
    }

    public static String getPostDeviceInfoUrl(String appName, String actionType) {
        StringBuilder url = new StringBuilder(YOUKU_TV_PUSH_DOMAIN + "collect-api/v1/guid_devices?");
        // token is DEVICEID and appName joined with no separator, the same token form the feedback
        // builders below use. platform, payload_type and qos are fixed values.
        url.append("token=").append(DeviceInfo.DEVICEID).append(appName);
        url.append("&app=").append(appName);
        url.append("&pid=").append(TVAdapter.Wireless_pid);
        url.append("&platform=").append("6");
        url.append("&version=").append(YoukuTVBaseApplication.versionName);
        url.append("&guid=").append(GUID);
        url.append("&action=").append(actionType);
        url.append("&user_id=").append(YoukuTVBaseApplication.UID);
        url.append("&payload_type=").append("3");
        url.append("&ua=").append(YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent));
        url.append("&qos=").append("1");
        Logger.d(TAG, "getPostDeviceInfoUrl, url = " + url);
        return url.toString();
    }

    public static String getRecvFeedbackUrl(String appName, String mid) {
        // mid goes into the path. IMEI, MAC, network and operator are appended raw, so a null
        // field appears as the text "null".
        StringBuilder url = new StringBuilder(YOUKU_TV_PUSH_DOMAIN + "feedback/recv/" + mid + "?");
        url.append("pid=").append(TVAdapter.Wireless_pid);
        url.append("&guid=").append(GUID);
        url.append("&token=").append(DeviceInfo.DEVICEID).append(appName);
        url.append("&ver=").append(YoukuTVBaseApplication.versionName);
        url.append("&ua=").append(YoukuUtil.URLEncoder(YoukuTVBaseApplication.User_Agent));
        url.append("&imei=").append(DeviceInfo.IMEI);
        url.append("&mac=").append(DeviceInfo.MAC);
        url.append("&network=").append(DeviceInfo.NETWORKTYPE);
        url.append("&operator=").append(DeviceInfo.OPERATOR);
        Logger.d(TAG, "getRecvFeedbackUrl, url = " + url);
        return url.toString();
    }

    public static String getActiveFeedbackUrl(String appName, String mid, String action) {
        // Same parameters as getRecvFeedbackUrl plus ouid and action, on the active path.
        StringBuilder url = new StringBuilder(YOUKU_TV_PUSH_DOMAIN + "feedback/active/" + mid + "?");
        url.append("pid=").append(TVAdapter.Wireless_pid);
        url.append("&guid=").append(GUID);
        url.append("&ouid=").append(YoukuUtil.getOUID());
        url.append("&token=").append(DeviceInfo.DEVICEID).append(appName);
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
}

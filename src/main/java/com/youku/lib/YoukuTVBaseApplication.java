/*
 * Acts as the process-wide Application and keeps static state that the rest of the program reads:
 * the device class in isAdapter, login fields, version and User-Agent, and the remote
 * ProxyDevicesConfig in pdc. onCreate builds the User-Agent and adapter flag first. It then sets
 * up analytics, URL servers, device info and the stored login, and only in the main process
 * fetches the remote config and play-log token and starts push. The config arrives asynchronously;
 * until then every pdc-backed getter returns a built-in default, and on arrival its values are
 * copied into the static ProxyConfig fields. The remaining static helpers cover SharedPreferences,
 * statistics through MobclickAgent and AnalyticsAgent, screen scaling and crash logging.
 */
package com.youku.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.analytics.AnalyticsAgent;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.Initial;
import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.data.WeatherInfo;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.ProxyDevicesConfig;
import com.youku.logger.utils.LogFile;
import com.youku.logger.utils.Logger;
import com.youku.m3u8.ProxyConfig;
import com.youku.m3u8.YoukuHTTPD;
import com.youku.pushsdk.control.PushManager;

import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

/**
 * Nearly every member is static so callers can reach it without a reference. mContext and
 * sInstance are assigned only in onCreate, so any static helper that touches mContext, including
 * all the preference helpers, must not run before onCreate.
 */
public class YoukuTVBaseApplication extends Application{
    
    public static String AVATAR_URL;
    public static boolean IS_VIP;
    public static String UID;
    /**
     * Default used if the package lookup fails. setVerName overwrites it with the manifest version
     * after cutting any beta suffix and any fourth dotted component.
     */
    public static String versionName = "1.8.3";
    /**
     * Built in setUserAgentAndAdapter as "APP_NAME;versionName;Android;release;model" and passed
     * to AnalyticsAgent.init and Profile.initProfile.
     */
    public static String User_Agent = null;

    private static final String PAGE_NAME = "activity";
    /**
     * Once the stored not_adaper_retry_count reaches this value, onCreate forces isAdapter to true
     * however the screen check came out.
     */
    private static final int maxNotAdapterRetryCount = 20;
    public static final int API_LEVEL = Build.VERSION.SDK_INT;
    /**
     * Starts true, is overwritten by the screen-size check in setUserAgentAndAdapter, and can then
     * be forced back to true by the "isBox" preference, the retry counter or isDefaultAdapter. It
     * gates all Umeng and AnalyticsAgent reporting.
     */
    public static boolean isAdapter = true;
    public static boolean isDebug = false;
    public static boolean SHOULD_LOG = false;
    public static boolean USE_TEST_INTERFACE = false;
    public static String betaVersionName = null;
    public static boolean isMobileOrPad = false;

    /**
     * Keyed by event plus ekvFlag. umengStatBegin stores the start time in milliseconds and
     * umengStatEnd reads it to compute X-duration. Entries are never removed, and a repeated begin
     * with the same key overwrites the earlier time.
     */
    private static HashMap<String, Long> sEventMap = new HashMap<String, Long>();

    private static final String TAG_AD_COOKIE = "ad_cookie";
    /**
     * null means the preference has not been read yet; getADCookie loads it lazily and
     * saveADCookie keeps it in step with the stored value.
     */
    private static String AD_COOKIE = null;

    private static final String TAG = "Youku";
    public static YoukuTVBaseApplication sInstance;
    /**
     * The application context, not an activity, so holding it statically does not keep a screen
     * alive.
     */
    public static Context mContext;

    public static String APP_NAME = "CIBN SmartTV";

    public static String userName;
    public static String COOKIE = null;
    public static Initial mInitial;
    public static boolean isLogined = false;
    public static boolean useNewPlayer = true;
    public static String userIdentifyAccount;

    public static Activity sActivity;

    public static NetworkInfos mCurrNetwork = new NetworkInfos();
    public static WeatherInfo mCurrWeather = new WeatherInfo();

    public static boolean isSupport3D = false;
    public static boolean isIniting = false;

    /**
     * Notified once per excuteGetProxyConfigTask result. onSucc fires right after the JSON is
     * parsed, before ProxyConfig is updated. onfail fires on a parse exception or a failed
     * request, after pdc has been reset to null.
     */
    public interface InitConfigCallBack {
        void onSucc();
        void onfail();
    }
    /**
     * A single static slot, so setInitConfigCallBack replaces any earlier listener. It must be set
     * before the fetch completes, or that result is not reported.
     */
    private static InitConfigCallBack initConfigCallBack;
    /**
     * A missing config yields a limit of 1; otherwise the server value is returned as is.
     */
    public static int getHd3Limit() {
        return pdc == null ? 1 : pdc.hd3_limit;
    }

    public static boolean isHideVip() {
        return pdc == null ? false : pdc.hide_vip;
    }

    /**
     * Prefix match on Build.MODEL: returns false as soon as the model starts with any listed
     * entry. For example, entry "X1" matches model "X1 Pro" but not "TV X1". With no config or no
     * list the answer is true, and any exception also ends in true.
     */
    public static boolean isRoundTSDuration() {
        try {
            if (pdc != null && pdc.not_modify_ts_duration_devices != null) {
                for (int i = 0; i < pdc.not_modify_ts_duration_devices.size(); i++) {
                    if (Build.MODEL.indexOf(pdc.not_modify_ts_duration_devices.get(i)) == 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Exact match against entries of the form "BRAND|MODEL", "BRAND|*" or "*|MODEL". For brand
     * "Acme" and model "Z5", the entries "Acme|Z5", "Acme|*" and "*|Z5" each match, while "Acme|Z"
     * does not. Unlike the model-prefix checks around it, no partial matching happens here.
     */
    public static boolean isNotModifyTsDevices() {
        boolean bRet = false;
        try {
            if (pdc != null && pdc.not_modify_ts_devices != null) {
                for (int i = 0; i < pdc.not_modify_ts_devices.size(); i++) {
                    if ((android.os.Build.BRAND + "|" + android.os.Build.MODEL).equals(pdc.not_modify_ts_devices.get(i))) {
                        bRet = true;
                        break;
                    }
                    if ((android.os.Build.BRAND + "|*").equals(pdc.not_modify_ts_devices.get(i))) {
                        bRet = true;
                        break;
                    }
                    if (("*|" + android.os.Build.MODEL).equals(pdc.not_modify_ts_devices.get(i))) {
                        bRet = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG,"!!==!! isNotModifyTsDevices:" + bRet);
        return bRet;
    }

    /**
     * The config's defconfig flag picks the list's meaning. With no config the proxy is used. With
     * defconfig true the proxy is on by default and no_proxy_devices acts as a model-prefix
     * exclusion list. With defconfig false it is off by default and devices acts as a model-prefix
     * inclusion list, and a missing list means no device uses it.
     */
    public static boolean isUsePlayerProxy() {
        if (pdc == null) {
            return true;
        } else if (pdc.defconfig) {
            if (pdc.no_proxy_devices == null) {
                return true;
            } else {
                for (int i = 0; i < pdc.no_proxy_devices.size(); i++) {
                    if (android.os.Build.MODEL.indexOf(pdc.no_proxy_devices.get(i)) == 0) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            if (pdc.devices == null) {
                return false;
            } else {
                for (int i = 0; i < pdc.devices.size(); i++) {
                    if (android.os.Build.MODEL.indexOf(pdc.devices.get(i)) == 0) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Requires an exact GUID match. URLContainer.GUID is filled in initYoukuForStat during
     * onCreate, so before that the lookup uses whatever GUID held.
     */
    public static boolean isDebugUploadLog() {
        if (pdc != null) {
            if (pdc.debug_log_devices != null) {
                return pdc.debug_log_devices.contains(URLContainer.GUID);
            }
        }
        return false;
    }

    public static boolean isUseUmengStat() {
        return pdc == null ? true : pdc.umeng_stat;
    }

    public static boolean isUseYkStat() {
        return pdc == null ? true : pdc.yk_stat;
    }

    /**
     * Combines the device class with the server switch, so a device judged not to be an adapter
     * never reports through AnalyticsAgent, whatever the config says.
     */
    public static boolean isUseYoukuStat() {
        return isAdapter && isUseYkStat();
    }

    /**
     * A seed of 0 disables the report, 1 always enables it, and larger seeds sample it.
     * Random.nextInt(seed) returns 0..seed-1 and only the value 1 enables, giving a 1-in-seed
     * chance; seed 10 reports about 10% of the time. A fresh draw is made on every call.
     */
    public static boolean isUseCdnStat() {
        boolean bRet = true;
        if (pdc != null) {
            if (pdc.cdn_stat_seed == 0) {
                bRet = false;
            } else if (pdc.cdn_stat_seed == 1) {
                bRet = true;
            } else {
                Random random = new Random();
                int n = random.nextInt(pdc.cdn_stat_seed);
                if (n != 1) {
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    public static boolean isUsePlayListM3u8() {
        return pdc == null ? true : pdc.playlist_m3u8;
    }

    /**
     * Defaults to 60 seconds when no config is loaded.
     */
    public static int getPlayTimeOutSeconds() {
        return pdc == null ? 60 : pdc.play_time_out;
    }

    /**
     * Defaults to 10 when no config is loaded.
     */
    public static int getUploadInterval() {
        return pdc == null ? 10 : pdc.debug_log_interval;
    }

    /**
     * Turns a value into a form-encoded fragment for the POST bodies below. null becomes the empty
     * string; otherwise URLEncoder encodes it as UTF-8, so "a b&c" becomes "a+b%26c". If encoding
     * throws, the raw input is returned.
     */
    private static String getUtf8EnCodeString(String sSrc) {
        String sRet = "";
        if (sSrc == null) {
            sSrc = "";
        } else {
            try {
                sRet = URLEncoder.encode(sSrc, "utf-8");
                sSrc = sRet;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sSrc;
    }

    /**
     * Fire-and-forget report of a playlist URL together with its target duration. The outcome is
     * only logged and nothing is returned to the caller.
     */
    public static void excuteInvalidateM3u8Stat(String playurl, int targetDuration) {
        String url = "http://collector.example/tv/tv_play_opti_collect";
        // URLContainer.statistic supplies the common parameters and is prepared by
        // URLContainer.getStatisticsParameter in onCreate; calling this earlier sends whatever
        // that field held.
        String params = URLContainer.statistic + "&InvalidateM3u8=" + getUtf8EnCodeString(playurl) + "&targetDuration=" + targetDuration;
        try {
            HttpRequestManager httpRequestTask = new HttpRequestManager();
            HttpIntent httpIntent = new HttpIntent(url, "POST");
            Log.e(TAG,"!!==!! excuteInvalidateM3u8 url:  " + url);
            // Both timeouts are 5000 ms, so a stalled collector gives up after a few seconds
            // rather than holding the request.
            httpIntent.putExtra("connect_timeout", 5000);
            httpIntent.putExtra("read_timeout", 5000);
            httpIntent.putExtra("post_param", params);
            httpRequestTask.setUseEtagCache(false);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                public void onSuccess(HttpRequestManager dataItem) {
                    try {
                        Log.e(TAG,"!!==!! excuteInvalidateM3u8Stat onSuccess");
                    } catch (Exception e) {
                        Log.e(TAG,"!!==!! excuteInvalidateM3u8Stat onSuccess Exception:" + e);
                        e.printStackTrace();

                    }
                }
                public void onFailed(String failReason) {
                    Log.e(TAG,"!!==!! excuteInvalidateM3u8Stat onFailed: " + failReason);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget playback report. Every argument is URL-encoded with null sent as empty, and
     * the device model and brand are appended so the collector can group reports by hardware.
     */
    public static void excutePlayStat(String sid, String vid, String q, String netspd, String vps, String sekc, String vlod, String tout, String err, String endc, String server, String notYoukuCdnResponseServer, String dt) {
        try {
            String url = "http://collector.example/tv/tv_play_log";
            String params = URLContainer.statistic + "&sid=" + getUtf8EnCodeString(sid) + "&vid=" + getUtf8EnCodeString(vid) +
                    "&q=" + getUtf8EnCodeString(q) + "&netspd=" + getUtf8EnCodeString(netspd) + "&vps=" + getUtf8EnCodeString(vps) +
                    "&sekc=" + getUtf8EnCodeString(sekc) + "&vlod=" + getUtf8EnCodeString(vlod) + "&tout=" + getUtf8EnCodeString(tout) +
                    "&err=" + getUtf8EnCodeString(err) + "&endc=" + getUtf8EnCodeString(endc) + "&srv=" + getUtf8EnCodeString(server) + "&noyksrv=" + getUtf8EnCodeString(notYoukuCdnResponseServer) + "&dt=" + getUtf8EnCodeString(dt) +
                    "&md=" + getUtf8EnCodeString(android.os.Build.MODEL) + "&bd=" + getUtf8EnCodeString(android.os.Build.BRAND);
            HttpRequestManager httpRequestTask = new HttpRequestManager();
            HttpIntent httpIntent = new HttpIntent(url, "POST");
            Log.e(TAG,"!!==!! excutePlayStat url:  " + url);
            Log.e(TAG,"!!==!! excutePlayStat param:  " + params);
            httpIntent.putExtra("connect_timeout", 5000);
            httpIntent.putExtra("read_timeout", 5000);
            httpIntent.putExtra("post_param", params);
            httpRequestTask.setUseEtagCache(false);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                public void onSuccess(HttpRequestManager dataItem) {
                    try {
                        Log.e(TAG, "!!==!! excutePlayStat onSuccess");
                    } catch (Exception e) {
                        Log.e(TAG, "!!==!! excutePlayStat onSuccess Exception:" + e);
                        e.printStackTrace();
                    }
                }
                public void onFailed(String failReason) {
                    Log.e(TAG, "!!==!! excutePlayStat onFailed: " + failReason);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask Exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget report of a failed or slow segment download. e must be non-null because its
     * class name and message are read; otherwise the outer catch takes the exception and nothing
     * is sent.
     */
    public static void excuteCdnStat(Exception e, int resp_code, String cdn_ip, String vid, String sid, int ts, String q, int seg_no, int seg_count, int downloaded_seg_count, int averAgeSpeed, int currentSpeed, int content_length, int downloaded_length,String cdn_url,String server,String notYoukuCdnResponseServer) {
        float progress = 0f;
        // Guards against division by zero. For example, 1500 of 6000 bytes gives 25.00, while
        // content_length 0 or less leaves progress at 0.
        if (content_length > 0) {
            progress = downloaded_length * 100f / content_length;
        }
        try {
            String url = "http://collector.example/tv/tv_play_opti_collect";
            String params = URLContainer.statistic + "&rc=" + resp_code +
                    "&cip=" + getUtf8EnCodeString(cdn_ip) +
                    "&vid=" + getUtf8EnCodeString(vid) +
                    "&sid=" + getUtf8EnCodeString(sid) +
                    "&ts=" + ts + "&q=" + getUtf8EnCodeString(q) +
                    "&e=" + getUtf8EnCodeString(e.getClass().getName()) +
                    "&em=" + getUtf8EnCodeString(e.getMessage()) +
                    "&abw=" + averAgeSpeed + "&cbw=" + currentSpeed +
                    "&sn=" + seg_no + "&snc=" + seg_count + "&dsc=" + downloaded_seg_count +
                    "&cl=" + (content_length) + "&dl=" + (downloaded_length) +
                    "&ps=" + getUtf8EnCodeString(String.format("%.2f", progress)) +
                    "&md=" + getUtf8EnCodeString(android.os.Build.MODEL) + "&bd=" + getUtf8EnCodeString(android.os.Build.BRAND) +
                    "&curl=" + getUtf8EnCodeString(cdn_url) +
                    "&srv=" + getUtf8EnCodeString(server) +
                    "&noyksrv=" + getUtf8EnCodeString(notYoukuCdnResponseServer);
            HttpRequestManager httpRequestTask = new HttpRequestManager();
            HttpIntent httpIntent = new HttpIntent(url, "POST");
            Log.e(TAG,"!!==!! excuteCdnStat url:  " + url);
            Log.e(TAG,"!!==!! excuteCdnStat param:  " + params);
            httpIntent.putExtra("connect_timeout", 5000);
            httpIntent.putExtra("read_timeout", 5000);
            httpIntent.putExtra("post_param", params);
            httpRequestTask.setUseEtagCache(false);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                public void onSuccess(HttpRequestManager dataItem) {
                    try {
                        Log.e(TAG, "!!==!! excuteCdnStat onSuccess");
                    } catch (Exception e) {
                        Log.e(TAG, "!!==!! excuteCdnStat onSuccess Exception:" + e);
                        e.printStackTrace();
                    }
                }
                public void onFailed(String failReason) {
                    Log.e(TAG, "!!==!! excuteCdnStat onFailed: " + failReason);
                }
            });
        } catch (Exception e1) {
            Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask Exception:" + e1);
            e1.printStackTrace();
        }
    }

    /**
     * Chooses reduced image decoding on low-memory hardware. maxMem is the VM heap limit in MB.
     * totalMem is the stored total_memory value divided by 1024. Either of them, or one of two
     * fixed model/release pairs, triggers the reduction; then the config decides between its own
     * compress ratio and a fixed sample size of 2.
     */
    private static void setCompressPic(ProxyDevicesConfig pdc) {
        if (pdc != null) {
            long maxMem = 0;
            long totalMem = 0;
            try {
                maxMem =  Runtime.getRuntime().maxMemory()/(1024*1024);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e){
                e.printStackTrace();
            }
            try {
                // getTotalMemory reads what saveHardwareInfo stored. If nothing is stored yet it
                // returns 0, which fails the 100 to 550 test below, so only the heap limit or the
                // model pairs can trigger compression then.
                totalMem = (long) (getTotalMemory() / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "!!==!! maxMem:" + maxMem + "MB totalMem:" + totalMem + "MB" +
                    " low_mem_is_use_compress_ratio:" + pdc.low_mem_is_use_compress_ratio +
                    " low_mem_pic_compress_ratio:" + pdc.low_mem_pic_compress_ratio);

            try {
                // A 64 MB heap triggers compression, as does a totalMem of 512. A 128 MB heap with
                // a totalMem of 1024 leaves Profile untouched.
                if ((maxMem > 0 && maxMem <= 72) || (totalMem > 100 && totalMem <= 550)
                        || ((android.os.Build.MODEL.equals("长虹智能电视")
                            && android.os.Build.VERSION.RELEASE.equals("4.0.4")))
                        || ((android.os.Build.MODEL.equals("Generic Android on mt5396")
                            && android.os.Build.VERSION.RELEASE.equals("2.2")))){
                    Logger.d(TAG, "!!==!! use pic compress" + " maxMem:" + maxMem + "MB totalMem:" + totalMem + "MB");
                    if (pdc.low_mem_is_use_compress_ratio) {
                        Profile.setCompressRatio(pdc.low_mem_pic_compress_ratio);
                    } else {
                        Profile.setSampleSize(2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * null until a fetch succeeds and set back to null after any failed fetch. Every pdc-backed
     * getter treats null as "use the built-in default". It is written from the request callback
     * and read elsewhere without synchronization.
     */
    public static ProxyDevicesConfig pdc;
    /**
     * Fetches the per-device player configuration and, on success, pushes its values into the
     * static ProxyConfig fields that the m3u8 proxy reads. Each call replaces pdc entirely with
     * the newest result.
     */
    public static void excuteGetProxyConfigTask() {
        try {
            HttpRequestManager httpRequestTask = new HttpRequestManager();
            String url = URLContainer.getPlayerProxyUrl();
            HttpIntent httpIntent = new HttpIntent(url);
            httpIntent.putExtra("connect_timeout", 5000);
            httpIntent.putExtra("read_timeout", 5000);
            httpRequestTask.setUseEtagCache(false);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                public void onSuccess(HttpRequestManager dataItem) {
                    try {
                        Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask onSuccess");
                        // onSucc is raised right here, before any ProxyConfig field changes. A
                        // listener that reads ProxyConfig at that moment still sees the old
                        // values.
                        pdc = JSON.parseObject(dataItem.getDataString(), ProxyDevicesConfig.class);
                        if (initConfigCallBack!=null) {
                            initConfigCallBack.onSucc();
                        }
                        String devicesStr = "";
                        String noProxyDevicesStr = "";
                        try {
                            if (pdc != null) {
                                // The numeric settings are applied only when positive, so a
                                // missing or zero field in the JSON keeps ProxyConfig's current
                                // value instead of zeroing it.
                                if (pdc.io_buffer_size > 0) {
                                    ProxyConfig.IO_BUFFER_SIZE = pdc.io_buffer_size;
                                }
                                if (pdc.socket_timeout > 0) {
                                    ProxyConfig.socketTimeout = pdc.socket_timeout;
                                }
                                if (pdc.conn_timeout > 0) {
                                    ProxyConfig.connTimeout = pdc.conn_timeout;
                                }
                                if (pdc.read_timeout > 0) {
                                    ProxyConfig.readTimeout = pdc.read_timeout;
                                }
                                if (pdc.ts_try_count > 0) {
                                    ProxyConfig.tsTryCount = pdc.ts_try_count;
                                }
                                if (pdc.ts_retry_sleep_millisecond > 0) {
                                    ProxyConfig.reTrySleepMilliSecond = pdc.ts_retry_sleep_millisecond;
                                }
                                // Only 0 or 1 is accepted for the keyframe mode; any other number
                                // leaves the current setting.
                                if (pdc.m3u8_keyframe == 1 || pdc.m3u8_keyframe == 0) {
                                    ProxyConfig.m3u8Keyframe = pdc.m3u8_keyframe;
                                }

                                // These four flags are copied unconditionally, so a config without
                                // them sets each to the parsed default.
                                ProxyConfig.ignoreADDiscontinuityTag = pdc.ignore_ad_discontinuity_tag;
                                ProxyConfig.modifyADTS = pdc.modify_ad_ts;
                                ProxyConfig.ignoreDiscontinuityTag = pdc.ignore_discontinuity_tag;
                                ProxyConfig.modifyTS = pdc.modify_ts;

                                // This device override must run after the copy above. It turns all
                                // four TS modification flags off for matching devices whatever the
                                // server sent; moving it earlier would let the copy undo it.
                                if (isNotModifyTsDevices()) {
                                    ProxyConfig.ignoreADDiscontinuityTag = false;
                                    ProxyConfig.modifyADTS = false;
                                    ProxyConfig.ignoreDiscontinuityTag = false;
                                    ProxyConfig.modifyTS = false;
                                }

                                ProxyConfig.m3u8TransferEncodingChunked = pdc.m3u8_transferencoding_chunked;
                                ProxyConfig.usePreLoad = pdc.use_pre_load;
                                // Derived from the model-prefix list rather than copied from a
                                // field, so it follows the same matching rules as
                                // isRoundTSDuration.
                                ProxyConfig.roundTSDuration = isRoundTSDuration();
                                ProxyConfig.tsTimeStampOffsetMS = pdc.ts_timestamp_offset_ms;
                                ProxyConfig.canModifyCDN = pdc.modify_cdn;
                                ProxyConfig.useDispatchMessageSendSTART = pdc.use_dispatchmessage_send_start;
                                ProxyConfig.maxRedirectCount = pdc.max_redirect_count;

                                // Runs after pdc is set because setCompressPic reads the
                                // low-memory ratio fields from it.
                                setCompressPic(pdc);

                                String not_modify_ts_devices_str = "";
                                if (pdc != null && pdc.not_modify_ts_devices != null) {
                                    for (int i = 0; i < pdc.not_modify_ts_devices.size(); i++) {
                                        not_modify_ts_devices_str += pdc.not_modify_ts_devices.get(i) + " ";
                                    }
                                    Log.e(TAG, "!!==!! not_modify_ts_devices:" + not_modify_ts_devices_str);
                                }
                                Log.e(TAG, "!!==!! ProxyConfig IO_BUFFER_SIZE: " + ProxyConfig.IO_BUFFER_SIZE+
                                        " socketTimeout: " + ProxyConfig.socketTimeout+
                                        " connTimeout: " + ProxyConfig.connTimeout+
                                        " readTimeout: " + ProxyConfig.readTimeout +
                                        " tsTryCount: " + ProxyConfig.tsTryCount +
                                        " reTrySleepMilliSecond: " + ProxyConfig.reTrySleepMilliSecond +
                                        " m3u8Keyframe: " + ProxyConfig.m3u8Keyframe +
                                        " hd3_limit: " + pdc.hd3_limit +
                                        " hide_vip: " + pdc.hide_vip+
                                        " m3u8TransferEncodingChunked:"+ ProxyConfig.m3u8TransferEncodingChunked+
                                        " usePreLoad:" + ProxyConfig.usePreLoad+
                                        " ignoreADDiscontinuityTag:" + ProxyConfig.ignoreADDiscontinuityTag+
                                        " modifyADTS:" + ProxyConfig.modifyADTS+
                                        " ignoreDiscontinuityTag:" + ProxyConfig.ignoreDiscontinuityTag+
                                        " modifyTS:"+ProxyConfig.modifyTS+
                                        " modifyTSDuration:" + ProxyConfig.roundTSDuration +
                                        " tsTimeStampOffsetMS:" + ProxyConfig.tsTimeStampOffsetMS +
                                        " canModifyCDN:" + ProxyConfig.canModifyCDN +
                                        " useDispatchMessageSendSTART:" + ProxyConfig.useDispatchMessageSendSTART +
                                        " maxRedirectCount:" + ProxyConfig.maxRedirectCount);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (pdc != null && pdc.devices != null) {
                            for (int i = 0; i < pdc.devices.size(); i++) {
                                devicesStr += pdc.devices.get(i) + " | ";
                            }
                        }
                        if (pdc != null && pdc.no_proxy_devices != null) {
                            for (int i = 0; i < pdc.no_proxy_devices.size(); i++) {
                                noProxyDevicesStr += pdc.no_proxy_devices.get(i) + " | ";
                            }
                        }
                        Log.e(TAG, "!!!==!!! proxy defconfig: " + (pdc == null ? "ProxyDevicesConfig is null" : pdc.defconfig));
                        Log.e(TAG, "!!!==!!! proxy devices: " + devicesStr);
                        Log.e(TAG, "!!!==!!! proxy no_proxy_devices: " + noProxyDevicesStr);
                    } catch (Exception e) {
                        Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask onSuccess Exception:" + e);
                        e.printStackTrace();
                        pdc = null;

                        if (initConfigCallBack!=null) {
                            initConfigCallBack.onfail();
                        }
                    }
                }
                // A failed request is handled like a parse failure: defaults come back through pdc
                // = null and the listener gets onfail.
                public void onFailed(String failReason) {
                    Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask onFailed");
                    pdc = null;
                    if (initConfigCallBack!=null) {
                        initConfigCallBack.onfail();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "!!!==!!! excuteGetProxyConfigTask Exception:" + e);
            e.printStackTrace();
        }
    }

    public static YoukuHTTPD server;

    /**
     * Finds this process's pid among the running app processes and compares its name, ignoring
     * case. The result is false when the pid is not listed or when anything throws. onCreate uses
     * it so one-time setup runs only in the process named after the package.
     */
    public boolean isSameProcess(Context context, String processName){
        try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					if (appProcess.processName.equalsIgnoreCase(processName)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "----------LowMemory----------");
    }

    /**
     * Forces adapter mode for one specific brand and model pair. Every other device returns false,
     * and so does any exception.
     */
    private boolean isDefaultAdapter() {
		boolean bRet = false;
		try {
			if (android.os.Build.BRAND.equals("Freescale")
					&& android.os.Build.MODEL.equals("EVIEO X1")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (java.lang.Error e) {
			e.printStackTrace();
		}
		return bRet;
	}
    
    /**
     * The order matters: the User-Agent and adapter flag are computed before analytics starts, the
     * server choice before device info and statistics parameters, and the stored login before
     * main-process setup. Remote config, the play-log token and push run only in the main process.
     */
    public void onCreate() {
        Log.e(TAG, "!!==!! YoukuTVBaseApplication onCreate");
        super.onCreate();
        
        isIniting = true;
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");

        mContext = getApplicationContext();
        sInstance = this;
        // The manifest debuggable flag is read here, but isDebug is still forced to false, so
        // every Umeng gate that checks !isDebug passes.
        boolean isManifestDebug = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        isDebug = false;
        Log.d(TAG, "!!==!! onCreate BuildConfig.DEBUG=false");
        Log.d(TAG, "!!==!! onCreate isManifestDebug=" + isManifestDebug);
        Log.d(TAG, "!!==!! onCreate isDebug=" + isDebug);
        
        Log.d(TAG, "!!==!! onCreate cacheDir getPath(): " + mContext.getCacheDir().getPath());
        Log.d(TAG, "!!==!! onCreate cacheDir getAbsolutePath(): " + mContext.getCacheDir().getAbsolutePath());
        

        // application config
        SHOULD_LOG = getResources().getBoolean(R.bool.log);  
        // Both switches come from boolean resources, so builds can differ in logging and in test
        // versus production hosts without code changes.
        USE_TEST_INTERFACE = getResources().getBoolean(R.bool.testInterface);

        Logger.setDebugMode(SHOULD_LOG);
        // With logging on, log output is also written under the external storage root in a "log"
        // directory.
        if(SHOULD_LOG) {
        	LogFile.init(Environment.getExternalStorageDirectory().getPath() + "/log", "log");
        	LogFile.setLog2File(true);
        }
        // Must run before AnalyticsAgent.init below, which takes User_Agent, and before the
        // isAdapter adjustments that follow, which start from the screen-based value it sets.
        setUserAgentAndAdapter();
        TVAdapter.initTVAdapter(mContext);

        // A stored "isBox" flag can only promote a device to adapter, never demote it.
        isAdapter = isAdapter || getPreferenceBoolean("isBox");
        // The counter is raised by addNotAdapterRetryCount from callers outside onCreate. For
        // example, a stored count of 20 forces isAdapter to true even on a small or dense screen.
        if (!isAdapter && getNotAdapterRetryCount() >= maxNotAdapterRetryCount) {
            isAdapter = true;
        }

        if (isDefaultAdapter()) {
            isAdapter = true;
        }

        // isMobileOrPad simply takes the final isAdapter value.
        isMobileOrPad = isAdapter;

        Logger.e(TAG, "!!==!! User-Agent: " + User_Agent);
        Logger.d(TAG, "!!!--### isManifestDebug: " + isManifestDebug + " --- BuildConfig.DEBUG: false --- Youku.isDebug: " + isDebug);
        Logger.d(TAG, "!!!--### User_Agent: " + User_Agent);
        Log.e(TAG, "!!!--### BRAND:" + android.os.Build.BRAND + " MODEL:" + android.os.Build.MODEL);

        // pdc has not been fetched yet at this point, so yk_stat is still at its default of true
        // and this gate reduces to isAdapter.
        if (isUseYoukuStat()) {
			AnalyticsAgent.init(this, User_Agent, TVAdapter.Wireless_pid,
					APP_NAME);
			AnalyticsAgent.setTest(SHOULD_LOG);
			AnalyticsAgent.setTestHost(USE_TEST_INTERFACE);
			AnalyticsAgent.setDebugMode(SHOULD_LOG);
        }
        

    	//初始化请求 域名
    	URLContainer.initServer(!USE_TEST_INTERFACE);

    	
    	DeviceInfo.getInfo(this);

        // Fills URLContainer.GUID and GDID before the statistics parameters are built on the next
        // lines.
        initYoukuForStat();

        URLContainer.getStatisticsParameter(versionName);

        // Restores the saved login so later requests and stats can use UID, COOKIE and userName.
        getUserInfo();

        // Other processes of the same app skip config fetching and push start, so those network
        // calls happen once per app start rather than once per process.
        if(isSameProcess(this, getApplicationInfo().packageName))
        {
            Logger.d(TAG, "!!==!! initConfig--### current process name is " + getApplicationInfo().packageName);
            initConfig();
            startPushService();
        }
        Log.d("RRR", "!!== pid:"+ TVAdapter.Wireless_pid + "  isAdapter:" + isAdapter);

        OpenUDID_manager.sync(this);
        // Loads the ad cookie eagerly so getADCookie does not need a lazy read on first use.
        initADCookie();
    }

    /**
     * Each stage sits in its own try block that also catches Error, so a failure in profile or
     * image setup does not stop the config fetch or token request. saveHardwareInfo runs before
     * the config fetch, so total_memory is normally stored by the time setCompressPic reads it.
     */
    public void initConfig() {
        try {
            Profile.initProfile(TAG,User_Agent,mContext);
            saveHardwareInfo();
            Profile.getImageLoader().get("http://images.example/05150000538FBC226737B3466B0B0093", ImageLoader.getImageListener(null,0,0));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error e) {
            e.printStackTrace();
        }

        try {
            excuteGetProxyConfigTask();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error e) {
            e.printStackTrace();
        }
        
        try {
            getPlaylogToken();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The push host follows the same test/production choice as the URL servers. The on/off switch
     * comes from the user's notification setting, and startWork is called last, after every option
     * is set.
     */
    private void startPushService() {
    	if (USE_TEST_INTERFACE) {
    		PushManager.setTestHost(this, true);
    	} else {
    		PushManager.setTestHost(this, false);
    	}
		PushManager.setDebugMode(this, SHOULD_LOG);
        PushManager.setPushSwitch(this, YoukuUtil.isOpenPushNotify());
        PushManager.startWork(getApplicationContext());
    }

    private void setVerName() {
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName;
            Log.d(TAG, "!!!--### versionName: " + versionName);
            try {
                if (versionName.toLowerCase().indexOf("beta") != -1) {
                    betaVersionName = versionName;
                    versionName = versionName.substring(0, versionName.toLowerCase().indexOf("beta"));
                }
                String[] strlist = versionName.split("[" + "." + "]");
                if (strlist.length > 3) {
                    versionName = strlist[0] + "." + strlist[1] + "." + strlist[2];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("", e);
        }
        Log.d(TAG, "!!!--### versionName: " + versionName);
    }

    /**
     * Reads the counter and writes the same value back, which stores the default 0 on first use.
     * Any preference error returns 0.
     */
    public static int getNotAdapterRetryCount() {
        int not_adaper_retry_count = 0;

        try {
            not_adaper_retry_count = getPreferenceInt("not_adaper_retry_count", 0);
            putPreferenceInt("not_adaper_retry_count", not_adaper_retry_count);
        } catch (Exception e) {
            e.printStackTrace();
            not_adaper_retry_count = 0;
        }

        return not_adaper_retry_count;
    }

    /**
     * Stores the current count plus one and returns it; for example, 19 becomes 20, which then
     * makes onCreate force adapter mode. The read and write are separate calls, so concurrent
     * callers can lose an increment.
     */
    public static int addNotAdapterRetryCount() {
        int not_adaper_retry_count = 0;
        try {
            not_adaper_retry_count = getNotAdapterRetryCount() + 1;
            putPreferenceInt("not_adaper_retry_count", not_adaper_retry_count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return not_adaper_retry_count;
    }

    /**
     * Sets versionName, then User_Agent, then decides isAdapter from the screen. Only a wide
     * screen that is not dense counts as an adapter. 1920px at 240 dpi gives true. 1280px gives
     * false because width is at most 1024 is not met but 1280 at 320 dpi or more is excluded, and
     * any width up to 1024 is excluded. 1600px at 320 dpi and 2560px at 480 dpi give false. Any
     * exception leaves isAdapter true.
     */
    private void setUserAgentAndAdapter() {
        setVerName();
        User_Agent = APP_NAME + ";" + versionName + ";Android;" + android.os.Build.VERSION.RELEASE + ";" + android.os.Build.MODEL;

        try {
            int ver = android.os.Build.VERSION.SDK_INT;

            String version;
            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            version = "Ver:" + versionName + " ";
            version += metrics.widthPixels + "px ";
            version += metrics.heightPixels + "px ";
            version += metrics.density + " ";
            version += metrics.densityDpi + " ";
            // The resource directory name is only logged, as a way to see which qualifier folder
            // this device resolved to.
            version += getString(R.string.values_dir) + " ";
            version += "API_LEVEL:" + ver;

            Log.e(TAG, "!!!--### " + version);

            isAdapter = !(metrics.widthPixels <= 1024
                    || (metrics.widthPixels <= 1650 && metrics.densityDpi >= 320)
                    || (metrics.widthPixels <= 2560 && metrics.densityDpi > 320));
        } catch (Exception e) {
            isAdapter = true;
        }
    }

    /**
     * GUID and GDID are set here before anything reads them for stats or isDebugUploadLog.
     */
    private void initYoukuForStat() {
    	URLContainer.GUID = CommonUnitil.getGUID(mContext);
		URLContainer.GDID = CommonUnitil.getGDID(mContext);	
		Logger.d(TAG, "!!!--### GUID:" + URLContainer.GUID + "  GDID:" + URLContainer.GDID + " pid:" +TVAdapter.Wireless_pid + " VER_KEY:" + DeviceInfo.VER_KEY+" versionName:"+versionName);

        if (!isAdapter) {
            Log.d(TAG, "!!!--### not adapter tv");
        }
    }

    /**
     * Returns "" rather than throwing when mContext is not set yet or the resource id is invalid.
     */
    public static String getStr(int rid) {
        String s = "";
        try {
            if (mContext != null) {
                s = mContext.getString(rid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static boolean getPreferenceBoolean(String key) {
        return getPreferenceBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean defValue) {
        // All preference helpers share the default SharedPreferences of mContext, so they fail
        // with a NullPointerException if called before onCreate.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, defValue);
    }

    public static String getPreferenceString(String key) {
        return getPreferenceString(key, "");
    }

    public static String getPreferenceString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, defValue);
    }

    public static int getPreferenceInt(String key) {
        return getPreferenceInt(key, 0);
    }

    public static int getPreferenceInt(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(key, defValue);
    }

    public static long getPreferenceLong(String key) {
        return getPreferenceLong(key, 0L);
    }

    public static long getPreferenceLong(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(key, defValue);
    }

    public synchronized static void putPreferenceString(String key, String value) {
        // commit writes synchronously to disk before returning, so these setters block the calling
        // thread briefly.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
    }

    public synchronized static void putPreferenceBoolean(String key, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }

    public synchronized static void putPreferenceInt(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
    }

    public static void putPreferenceLong(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(key, value).commit();
    }

    public static boolean preferenceContains(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key);
    }

    /**
     * Both dimensions stay 0 until initScreenWidth is called with an activity, so the adapters
     * that use them must run after that call.
     */
    private static int ScreenWidth;
    private static int ScreenHeight;

    public static void initScreenWidth(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return ScreenWidth;
    }

    public static int getScreenHeight() {
        return ScreenHeight;
    }

    /**
     * Scales sizes designed for 1080p screens down to 1280-wide screens by two thirds, truncating
     * the result: 90 becomes 60 and 100 becomes 66. Every other width, including the 0 before
     * initScreenWidth, returns the input unchanged.
     */
    public static int getAdpterInt(int int1080) {
        if (ScreenWidth == 1280) {
            return (int) (int1080 * 2f / 3f);
        } else {
            return int1080;
        }
    }

    /**
     * The user fields are read only when isLogined was saved as true; otherwise they keep their
     * existing static values.
     */
    private void getUserInfo(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(YoukuTVBaseApplication.mContext);
        isLogined = sp.getBoolean("isLogined", false);
        if(isLogined){
            UID = sp.getString("uid", "");
            userName = sp.getString("userName", "");
            YoukuTVBaseApplication.COOKIE = sp.getString("cookie", "");
            IS_VIP = sp.getBoolean("is_vip", false);
            AVATAR_URL = sp.getString("avatar_url", "");
        }
    }

    /**
     * null until the token request succeeds; a later success overwrites it.
     */
    public static String playlogToken;
    /**
     * Expects a body shaped like {"data":{"token":"..."}}. An empty body, a missing key or a
     * failed request leaves playlogToken as it was, and the failure callback does nothing.
     */
    public static void getPlaylogToken(){
    	final HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayLogTokenUrl());
    	IHttpRequest httpRequest = new HttpRequestManager();
		httpRequest.setUseEtagCache(false);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack(){

			@Override
			public void onSuccess(HttpRequestManager dataItem) {
				final String dataStr = dataItem.getDataString();
				Logger.d(TAG, "getPlaylogToken dataStr="+dataStr);
				if(!TextUtils.isEmpty(dataStr)){
					try {
						JSONObject object = new JSONObject(dataStr);
						JSONObject od = (JSONObject) object.get("data");
						playlogToken = od.getString("token");
						Logger.d(TAG, "getPlaylogToken playlogToken="+playlogToken);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				
			}
			
		});
    }
    
    /**
     * Same writes as putPreferenceString and putPreferenceBoolean, kept as separate entry points.
     */
    public synchronized static void savePreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
    }

    public synchronized static void savePreference(String key, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }
    
    public static  void  exit(Activity activity ) {
        exitNotSendTrackEventExit(activity);
    }
    
    /**
     * Flushes both statistics pipelines before finishing the given activity. Only that activity is
     * finished; the process is not killed here.
     */
    public static void exitNotSendTrackEventExit(Activity activity) {
        saveKillUmengStatData();
        saveKillYoukuStatData();
        activity.finish();
    }
    
    /**
     * Uses the same three gates as umengStat, so devices that never sent Umeng events never flush
     * them either.
     */
    private static void  saveKillUmengStatData () {
        try {
            if (isAdapter && !isDebug && isUseUmengStat()) {
                if (mContext !=null) {
                    MobclickAgent.onKillProcess(mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void saveKillYoukuStatData() {
        try {
            if (isUseYoukuStat()) {
                AnalyticsAgent.onKillProcess(mContext ,getUserId_2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //历史记录播放续播功能  播放节目前检查记录
    public static void checkRecord(Application app,Intent intent){
    	// Looks up saved progress for the vid and broadcasts the same intent back under the action
    	// CHECK_RECORD_RESPONSE. Playback resumes only when more than 60 units remain. For
    	// example, duration 3600 with point 3500 leaves 100, so the point is 3500; point 3570
    	// leaves 30, so 0 is sent and playback restarts. Any exception drops the broadcast
    	// silently.
    	final Application mApp = app;
        try {
            final String vid = intent.getStringExtra("vid");
            final PlayHistory ph = new PlayHistoryService(mApp.getApplicationContext()).getHistoryByvideoid(vid);
            intent.setAction("CHECK_RECORD_RESPONSE");
            if (ph != null) {
                intent.putExtra("point", (Integer.valueOf(ph.getDuration()) - ph.getPoint()) > 60 ? ph.getPoint() : 0);
            }
            mApp.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * A single listener slot; setConnectivityChangeCallback replaces any earlier one.
     */
    private static ConnectivityChangeCallback connectivityChangeCallback;
    public interface ConnectivityChangeCallback {
        public void connect();
        public void disconnect();
    }

    /**
     * Starts true so the first successful check does not show a "connected" toast.
     */
    public static boolean networkConnected = true;
    /**
     * The "connected" toast appears only on a change from disconnected to connected. The "no
     * network" toast appears on every call without an active network. The listener is told on
     * every call, not only on changes.
     */
    public static void updateConnect(Context mContext, Intent intenter) {
        if (mContext != null) {
            ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMgr != null) {
                NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
                if (aActiveInfo != null) {
                    if (! networkConnected) {
                        Toast.makeText(mContext, "网络已连接", Toast.LENGTH_LONG).show();
                    }
                    networkConnected = true;

                    if (connectivityChangeCallback != null) {
                        connectivityChangeCallback.connect();
                    }
                } else {
                    networkConnected = false;
                    Logger.d(TAG, "没有可用的网络");
                    Toast.makeText(mContext, "没有可用的网络", Toast.LENGTH_LONG).show();

                    if (connectivityChangeCallback != null) {
                        connectivityChangeCallback.disconnect();
                    }
                }
            }
        }
    }

    public static void setConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        connectivityChangeCallback = callback;
    }
    
    /**
     * Returns the normalised user name only while logged in and "" otherwise; every AnalyticsAgent
     * call uses it as the user id.
     */
    public static String getUserId_2() {
        return isLogined ?  YoukuUtil.normalizeString(userName) : "";
    }
    
    /**
     * Umeng and AnalyticsAgent are gated independently. Umeng receives the value after
     * getValidateString, while AnalyticsAgent receives the raw value, which may be null.
     */
    public static void umengStat(Context context, String event, String value) {
        try {
            Logger.d(TAG, "!!!--### umengStat: " + event +" : "+value+" isDebug:" + isDebug + " isAdapter:" + isAdapter);
            if(!isDebug && isAdapter) {
                if(isUseUmengStat()) {
                    MobclickAgent.onEvent(context, event, getValidateString(value));
                }
            }
            if (isUseYoukuStat()) {
                AnalyticsAgent.trackCustomEvent(context, event, PAGE_NAME,value,getUserId_2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Blank or null values are replaced in the caller's own map with "NullString" before sending.
	 * Putting to an existing key is not a structural change, so the iteration is not disturbed,
	 * but the caller sees the changed map afterwards.
	 */
	public static void umengStat(Context context, String event, HashMap<String, String> purchase) {
		try {
			String str = "!!!--### umengStat: " + event + " ";
			Iterator<Map.Entry<String, String>> iter = purchase.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				str = str + "  " + key + ":" + value + " ";
				if (value == null || value.trim().equals("")) {
					purchase.put(key, getValidateString(value));
				}
			}
			Logger.d(TAG, str + " isDebug:" + isDebug + " isAdapter:"
					+ isAdapter);
			if ((!isDebug) && isAdapter) {
				if (isUseUmengStat()) {
					MobclickAgent.onEvent(context, event, purchase);
				}
			}
			if (isUseYoukuStat()) {
				AnalyticsAgent.trackExtendCustomEvent(context, event, PAGE_NAME, "",getUserId_2(), purchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Umeng tracks the timed event itself, while for AnalyticsAgent only the start time is
	 * recorded here; umengStatEnd later reports the elapsed time.
	 */
	public static void umengStatBegin(Context context, String event,
			HashMap<String, String> purchase, String ekvFlag) {
		try {
			String str = "!!!--### umengStatBegin: " + event + " ";
			Iterator<Map.Entry<String, String>> iter = purchase.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				str = str + "  " + key + ":" + value + " ";
				if (value == null || value.trim().equals("")) {
					purchase.put(key, getValidateString(value));
				}
			}
			Logger.d(TAG, str + " isDebug:" + isDebug + " isAdapter:"
					+ isAdapter);
			if (!isDebug && isAdapter) {
				if (isUseUmengStat()) {
					MobclickAgent.onKVEventBegin(context, event, purchase,
							ekvFlag);
				}
			}
			if (isUseYoukuStat()) {
				sEventMap.put(event + ekvFlag, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * X-duration is the time since the matching begin. For example, a begin at 1000 ms and an end
	 * at 4500 ms sends "3500". The key is event plus ekvFlag, so begin and end must use the same
	 * pair.
	 */
	public static void umengStatEnd(Context context, String event, String ekvFlag) {
		try {
			String str = "!!!--### umengStatEnd: " + event + " " + ekvFlag;
			Logger.d(TAG, str + " isDebug:" + isDebug + " isAdapter:"
					+ isAdapter);
			if (!isDebug && isAdapter) {
				if (isUseUmengStat()) {
					MobclickAgent.onKVEventEnd(context, event, ekvFlag);
				}
			}
			if (isUseYoukuStat()) {
				String key = event + ekvFlag;
				Long startTime = sEventMap.get(key);
				Long elapseTime = System.currentTimeMillis() - startTime;
				HashMap<String, String> purchase = new HashMap<String, String>();
				purchase.put("X-duration", elapseTime + "");
				AnalyticsAgent.trackExtendCustomEvent(context, event, PAGE_NAME, "",getUserId_2(), purchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    
	/**
	 * The caller's duration is forwarded as is, in the same units the caller used, to both Umeng
	 * and AnalyticsAgent as X-duration.
	 */
	public static void umengStatDuration(Context context, String event_id,
			String label, long duration) {
		try {
			String str = "!!!--### umengStatDuration: " + event_id + " "
					+ label;
			Logger.d(TAG, str + " isDebug:" + isDebug + " isAdapter:"
					+ isAdapter);
			if ((!isDebug) && isAdapter) {
				if (isUseUmengStat()) {
					MobclickAgent.onEventDuration(context, event_id,
							getValidateString(label), duration);
				}
			}
			if (isUseYoukuStat()) {
				HashMap<String, String> purchase = new HashMap<String, String>();
				purchase.put("X-duration", duration + "");
				AnalyticsAgent.trackExtendCustomEvent(context, event_id,
						PAGE_NAME, label,getUserId_2(), purchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * After trimming, null, blank and "null" in any case all become "NullString". Any other value
     * is returned untouched, so " x " keeps its spaces.
     */
    public static String getValidateString (String s) {
        if (s == null || s.trim().equals("") || s.trim().equalsIgnoreCase("null")) {
            s = "NullString";
        }
        return s;
    }

    /**
     * An empty stored value falls back to the TVAdapter default (negated, since it reports "off").
     * A stored value is compared with the ON option, and any exception yields true.
     */
    public static boolean getDefaultMultiScreenSwitch() {
        boolean bRet = true;
        String s = getPreferenceString(Settings.MULTI_SCREEN);
        Log.d(TAG,"!!==!! getDefaultMultiScreenSwitch s="+s);
        try {
            if (TextUtils.isEmpty(s)) {
                bRet = !TVAdapter.isDefaultMultiScreenSwitchOff(mContext);
            } else {
                bRet = (s.equals(Settings.SettingOption.MULTI_SCREEN_ON.getValue()));
            }
        } catch (Exception e) {
            Log.d(TAG,"!!==!! getDefaultMultiScreenSwitch Exception : "+e);
            e.printStackTrace();
            bRet = true;
        }
        Log.d(TAG, "!!==!! getDefaultMultiScreenSwitch b: " + bRet);
        return bRet;
    }

    //判断Service是否在运行
	public static boolean isServiceRunning(Context con,String activityName) {
		// activityName must be the fully qualified service class name. Every running service is
		// scanned, and each is logged, with no early exit.
		boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)con.getSystemService(ACTIVITY_SERVICE); 
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE); 
        if (!(serviceList.size()>0)) {
            isRunning = false; 
        } else {
            for (int i=0; i<serviceList.size(); i++) {
                Log.e(TAG, serviceList.get(i).service.getClassName());
                if (serviceList.get(i).service.getClassName().equals(activityName)) {
                	 isRunning = true; 
                } 
            } 
		
    		Log.e(TAG, "!!==!! " + activityName + " running:" + isRunning);
        }
		
		return isRunning;
	}
	
	/**
	 * Each hardware value is measured only once and cached in preferences, because the preference
	 * key is checked first. A failed measurement stores "0.0", which is then kept and never
	 * measured again.
	 */
	private void saveHardwareInfo() {
		try {
			boolean isNeonExist = preferenceContains("neon");

			if (!isNeonExist) {
				boolean isNeonSupported = Util.isNeonSupportedFromFile();
				putPreferenceBoolean("neon", isNeonSupported);
			}
			boolean isTotalMemExist = preferenceContains("total_memory");
			if (!isTotalMemExist) {
				String totalMemory = "0.0";
				try {
					totalMemory = String.valueOf(Util
							.getTotalMemoryFromFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				putPreferenceString("total_memory", totalMemory);
			}

			boolean isMaxFreqExist = preferenceContains("max_freq");
			if (!isMaxFreqExist) {
				String maxFreq = "0.0";
				try {
					maxFreq = String.valueOf(Util.getCpuMaxFreqFromFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				putPreferenceString("max_freq", maxFreq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (java.lang.Error e) {
			e.printStackTrace();
		}
	}

	public static boolean isNeonSupported() {
		return getPreferenceBoolean("neon");
	}

	/**
	 * Returns 0.0 when max_freq is absent or cannot be parsed.
	 */
	public static double getCpuMaxFreq() {
		double maxCpuFreq = 0.0;

		try {
			maxCpuFreq = Double.parseDouble(getPreferenceString("max_freq"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maxCpuFreq;
	}

	/**
	 * Returns 0.0 when total_memory is absent or cannot be parsed, as before saveHardwareInfo has
	 * run.
	 */
	public static double getTotalMemory() {
		double totalMemory = 0.0;
		try {
			totalMemory = Double
					.parseDouble(getPreferenceString("total_memory"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalMemory;
	}

	/**
	 * Needs NEON, a stored total memory of at least 800000 and a stored CPU frequency of at least
	 * 1200000, both in the units Util reports. For example, 1000000 and 1500000 give true, while a
	 * missing value gives 0.0 and therefore false.
	 */
	public static boolean isHD2Supported() {
		boolean bRet = false;
		bRet = isNeonSupported();
		if (bRet) {
			double totalMemory = getTotalMemory();
			double maxCpuFreq = getCpuMaxFreq();
			if (totalMemory >= 800000 && maxCpuFreq >= 1200000) {
				bRet = true;
			} else {
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * True only below API 11 and with NEON support stored; every newer device gets false.
	 */
	public static boolean isUseUPlayer() {
		boolean bRet = false;
		try {
			if (Build.VERSION.SDK_INT < 11) {
				if (isNeonSupported()) {
					bRet = true;
				}
			}
		} catch (Exception e) {
		}
		return bRet;
	}
	
	
	private static void initADCookie() {
        AD_COOKIE = PreferenceManager.getDefaultSharedPreferences(mContext).getString(TAG_AD_COOKIE, "");
    }

    /**
     * The null check runs the lazy load once; a stored empty string is then kept as "" rather than
     * re-read on each call.
     */
    public static String getADCookie() {
        if (AD_COOKIE == null) {
            initADCookie();
        }
        return AD_COOKIE == null ? "" : AD_COOKIE;
    }

    /**
     * An empty or null cookie is stored as "", so the in-memory copy and the preference never hold
     * null.
     */
    public static void saveADCookie(String cc) {
        if (TextUtils.isEmpty(cc)) {
            cc = "";
        }
        savePreference(TAG_AD_COOKIE, cc);
        AD_COOKIE = cc;
        Logger.e(TAG, "!!==!! update cookie: " + AD_COOKIE);
    }
    
    /**
     * An instance method that writes the static slot, so it can be called on any reference to the
     * application.
     */
    public void setInitConfigCallBack(InitConfigCallBack cb) {
        initConfigCallBack = cb;
    }

    public static boolean isSettingBootupOn(){
        String boot = getPreferenceString(Settings.SWITCH_POWER_BOOT);
        Logger.d(TAG, "isSettingBootupOn boot=" + boot);
        // Compares the stored value with the localised "on" option string, so a value saved under
        // a different language resource does not match.
        return !TextUtils.isEmpty(boot) && boot.equals(getStr(R.string.lib_option_value_on));
    }

    public static void setSettingBootupOn(){
        putPreferenceString(Settings.SWITCH_POWER_BOOT,getStr(R.string.lib_option_value_on));
    }

    public static List<ResolveInfo> getResolveInfoList(Context cxt) {
        PackageManager packageManager = cxt.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities( intent, 0) ;
        return resolveInfo;
    }

    /**
     * True when this package is among the apps that answer the home intent, whether or not it is
     * the current default launcher.
     */
    public static boolean isCurrentAppHome(Context cxt) {
        List<ResolveInfo> resolveInfo = getResolveInfoList(cxt);
        String currentPackageName = cxt.getPackageName();
        for (int i = 0; i < resolveInfo.size(); i++) {
            if (resolveInfo.get(i).activityInfo.packageName.equals(currentPackageName)) {
                return true;
            }
        }
        return false;
    }

    public List<String> loadFilterAppsList(){
        return null;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5
        // + 0.5 = 14.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public static int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds the same way: 20 px at density 1.5 gives 13.33 + 0.5, truncated to 13.
        return (int) (pxValue / scale + 0.5f);
    }
    
    
    protected void attachExceptionHandler() {
        // The previous handler is captured before replacing it, so the crash still reaches it
        // after the log files are written.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        //处理Uncaught Exception
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The crash log is written to app-private storage and, when external storage is
                // mounted, to the external root under the same name.
                String name = "00_"+getPackageName()+"_crash.log.txt";
                writeCrashFile(ex, getFileStreamPath(name));
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    writeCrashFile(ex, new File(Environment.getExternalStorageDirectory(), name));
                }
                Logger.d("FC", ex);
                defaultUncaughtExceptionHandler.uncaughtException(thread, ex);

            }

            private void writeCrashFile(Throwable ex,  File crashFile) {

                try {
                    // Deleting first means each crash replaces the last log rather than adding to
                    // it.
                    crashFile.delete();
                    if (!crashFile.exists()) {
                        crashFile.createNewFile();
                    }
                    PrintStream writer = new PrintStream(crashFile);
                    writer.append("crash at: "+new Date().toString());
                    writer.append("\n");
                    writer.flush();
                    ex.printStackTrace(writer);
                    ex.printStackTrace();
                    writer.flush();
                    writer.close();
                    // Opens the written log in a text viewer as a new, cleared task, so the stack
                    // trace is shown after the crash.
                    Intent view = new Intent(Intent.ACTION_VIEW);
                    view.setDataAndType(Uri.fromFile(crashFile), "text/*");
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    view.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 判断之前是否登录过
     * @param username
     * @return
     */
    public static boolean isExistLocalData(String username) {
        // True if any of the three databases holds data for this account. New database helpers are
        // created on every call.
        MyFavoritesDatabase myFavoritesDatabase = new MyFavoritesDatabase(mContext);
        MyConcernsDatabase myConcernsDatabase = new MyConcernsDatabase(mContext);
        PlayHistoryDatabase playHistoryDatabase = new PlayHistoryDatabase(mContext);

        boolean isExistUserFavoriteVideo = myFavoritesDatabase.existAccount(username);
        boolean isExistUserFavoriteShow = myConcernsDatabase.existAccount(username);
        boolean isExistUserHistory = playHistoryDatabase.existAccount(username);

        Logger.d(TAG,"isExistUserFavoriteVideo=" + isExistUserFavoriteVideo
                + " , isExistUserFavoriteShow=" + isExistUserFavoriteShow
                + " , isExistUserHistory=" + isExistUserHistory);

        return isExistUserFavoriteVideo || isExistUserFavoriteShow || isExistUserHistory;
    }
}

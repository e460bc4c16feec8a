/*
 * Builds statistics report URLs and fires them as HTTP GET requests whose replies are only logged.
 * Each public report method appends its own query parameters to an endpoint picked by
 * Constants.RELEASE (production or test). It then appends shared identity fields from
 * getBasicInfo, passes the string through replaceAllValidate and hands it to sendLogToServer.
 * Identity values come from the AppInfo held by MultiScreenSDKContext, and sending also needs that
 * context's global Context and a network connection, otherwise the report is dropped without
 * notice. One eagerly created instance is shared through getInstance.
 */
package com.youku.multiscreensdk.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.config.Constants;
import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.network.HttpCallback;
import com.youku.multiscreensdk.common.network.HttpIntent;
import com.youku.multiscreensdk.common.network.HttpRequestManager2;
import com.youku.multiscreensdk.common.utils.NetWorkUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;

public class StatisManager
{
    private static final String TAG = "StatisManager";

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final StatisManager mStaticManager = new StatisManager();

    // send log url
    private static final String URL_STATISTICS_CLIENT = "http://box.api.tv-helper.example/tv/multi_screen/mobile-end/controller";

    private static final String URL_STATISTICS_CLIENT_TEST = "http://test.box.api.tv-helper.example/tv/multi_screen/mobile-end/controller";

    private static final String URL_STATISTICS_SERVER = "http://box.api.tv-helper.example/tv/multi_screen/tv-end";

    private static final String URL_STATISTICS_SERVER_TEST = "http://test.box.api.tv-helper.example/tv/multi_screen/tv-end";

    private static final String URL_SILENCE = "http://box.api.tv-helper.example/tv/multi_screen/mobile-end/silence-installation";

    private static final String URL_SILENCE_TEST = "http://test.box.api.tv-helper.example/tv/multi_screen/mobile-end/silence-installation";

    private static final String PARAM_NAME_EVENT_TYPE = "event_type";
    private static final String PARAM_NAME_EVENT_CONTENT = "event_content";
    private static final String PARAM_NAME_EVENT_SOURCE = "source";

    private static final String PARAM_NAME_COMMAND = "info";
    private static final String PARAM_NAME_IS_SUPPORT = "is_support";
    private static final String PARAM_NAME_PID = "pid";
    private static final String PARAM_NAME_VERSION = "version";
    private static final String PARAM_NAME_PRODUCT = "product";
    /**
     * These keys are passed into getBasicInfo, which pairs them with the third-app values from
     * AppInfo; the mobile set and the tv set carry the same values under different names.
     */
    private static final String PARAM_NAME_MOBILE_PID = "mPid";
    private static final String PARAM_NAME_MOBILE_GUID = "mGuid";
    private static final String PARAM_NAME_MOBILE_VERSION = "mVersion";
    private static final String PARAM_NAME_MOBILE_MODEL = "mModel";
    private static final String PARAM_NAME_MOBILE_PRODUCT = "mProduct";
    private static final String PARAM_NAME_TV_PID = "tvPid";
    private static final String PARAM_NAME_TV_GUID = "tvGuid";
    private static final String PARAM_NAME_TV_VERSION = "tvVersion";
    private static final String PARAM_NAME_TV_MODEL = "tvModel";
    private static final String PARAM_NAME_TV_PRODUCT = "tvProduct";

    private static final String PARAM_NAME_SEQ_ID = "seq_id";
    private static final String PARAM_NAME_SCAN_TIME = "scan_time";
    private static final String PARAM_NAME_SCAN_DEVICE_SIZE = "scan_device_size";
    private static final String PARAM_NAME_STATUS = "status";
    private static final String PARAM_NAME_REASON = "reason";
    private static final String PARAM_NAME_OPERATION = "operation";
    public static final int PARAM_RESULT_SUCCESS = 1;
    public static final int PARAM_RESULT_FAILED = 0;

    /**
     * Private so the static field holds the only instance.
     */
    private StatisManager()
    {

    }

    public static StatisManager getInstance()
    {
        return mStaticManager;
    }

    /**
     * Values are appended without URL encoding; only newlines and spaces are changed later.
     * Example: eventType play, eventContent a b, source app gives
     * ?event_type=play&event_content=a,b&source=app, then &pid=...&version=1.1&product=..., then
     * the mPid/mGuid/mVersion/mModel/mProduct pairs when AppInfo is set.
     */
    public void reportOperationLogForMobile(String eventType, String eventContent,
            String source)
    {
        LogManager.d(TAG, "reportOperationLogForMobile eventType : " + eventType
                + " , eventContent : " + eventContent + " , source : " + source);
        StringBuffer sb = new StringBuffer();
        sb.append(getClientOperationUrl()).append("?").append(PARAM_NAME_EVENT_TYPE).append("=")
                .append(eventType).append("&").append(PARAM_NAME_EVENT_CONTENT).append("=")
                .append(eventContent).append("&").append(PARAM_NAME_EVENT_SOURCE).append("=")
                .append(source);

        // The five-argument overload takes pid from AppInfo or the placeholder, never from the
        // caller.
        String info = getBasicInfo(PARAM_NAME_MOBILE_PID, PARAM_NAME_MOBILE_GUID,
                PARAM_NAME_MOBILE_VERSION, PARAM_NAME_MOBILE_MODEL, PARAM_NAME_MOBILE_PRODUCT);
        if (!TextUtils.isEmpty(info))
        {
            sb.append("&").append(info);
        }

        // Runs after every part is joined, so spaces or newlines inside AppInfo values are handled
        // too.
        String url = replaceAllValidate(sb.toString());

        LogManager.d(TAG, "reportOperationLogForMobile url : " + url);
        sendLogToServer(url);
    }

    /**
     * Mobile identity comes from the arguments under the mPid/mGuid/mVersion keys, while the local
     * AppInfo third-app values go out under the tv-prefixed keys. eventType is sent as operation,
     * eventContent as info, and isSupport as its int value.
     */
    public void reportOperationLogForTV(String pid, String mobilePid, String mobileGuid,
            String mobileVersion, String eventType, String eventContent, int isSupport)
    {
        LogManager.d(TAG, "reportOperationLogForTV");
        String url = getServerOperationUrl();

        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?").append(PARAM_NAME_MOBILE_PID).append("=").append(mobilePid)
                .append("&").append(PARAM_NAME_MOBILE_GUID).append("=").append(mobileGuid).append("&")
                .append(PARAM_NAME_MOBILE_VERSION).append("=").append(mobileVersion).append("&")
                .append(PARAM_NAME_OPERATION).append("=").append(eventType).append("&")
                .append(PARAM_NAME_COMMAND).append("=").append(eventContent).append("&")
                .append(PARAM_NAME_IS_SUPPORT).append("=").append(isSupport);

        // A non-empty pid here replaces the AppInfo pid; a null or empty one falls back the same
        // way as in the mobile reports.
        String info = getBasicInfo(pid, PARAM_NAME_TV_PID, PARAM_NAME_TV_GUID,
                PARAM_NAME_TV_VERSION, PARAM_NAME_TV_MODEL, PARAM_NAME_TV_PRODUCT);
        if (!TextUtils.isEmpty(info))
        {
            sb.append("&").append(info);
        }

        // The finished URL is logged and then sent, like the other report methods.
        url = replaceAllValidate(sb.toString());
        LogManager.d(TAG, "reportOperationLogForTV url : " + url);
        sendLogToServer(url);
    }

    /**
     * scanTime, scanDevice and status are written as decimal numbers; seqId and reason go in as
     * text, and StringBuffer turns a null String into the literal text null.
     */
    public void reportSilenceSetupLog(String seqId, long scanTime, long scanDevice, int status,
            String reason)
    {
        LogManager.d(TAG, "reportSilenceSetupLog scanTime : " + scanTime + " , scenDevice : "
                + scanDevice + " ,  , status : " + status + " , reason : " + reason);
        StringBuffer sb = new StringBuffer();
        sb.append(getSilenceUrl()).append("?").append(PARAM_NAME_SEQ_ID).append("=")
                .append(seqId).append("&").append(PARAM_NAME_SCAN_TIME).append("=")
                .append(scanTime).append("&").append(PARAM_NAME_SCAN_DEVICE_SIZE).append("=")
                .append(scanDevice).append("&").append(PARAM_NAME_STATUS).append("=")
                .append(status).append("&").append(PARAM_NAME_REASON).append("=")
                .append(reason);

        String info = getBasicInfo(PARAM_NAME_MOBILE_PID, PARAM_NAME_MOBILE_GUID,
                PARAM_NAME_MOBILE_VERSION, PARAM_NAME_MOBILE_MODEL, PARAM_NAME_MOBILE_PRODUCT);
        if (!TextUtils.isEmpty(info))
        {
            sb.append("&").append(info);
        }

        String url = replaceAllValidate(sb.toString());
        LogManager.d(TAG, "reportSilenceSetupLog url : " + url);
        sendLogToServer(url);
    }

    /**
     * Constants.RELEASE selects the production endpoint, otherwise the test host; the two getters
     * below use the same switch.
     */
    private String getClientOperationUrl()
    {
        return Constants.RELEASE ? URL_STATISTICS_CLIENT : URL_STATISTICS_CLIENT_TEST;
    }

    private String getServerOperationUrl()
    {
        return Constants.RELEASE ? URL_STATISTICS_SERVER : URL_STATISTICS_SERVER_TEST;
    }

    private String getSilenceUrl()
    {
        return Constants.RELEASE ? URL_SILENCE : URL_SILENCE_TEST;
    }

    /**
     * A null pid makes the six-argument version look the pid up itself.
     */
    private String getBasicInfo(String pidKey, String guidKey, String versionKey, String modelKey,
            String productKey)
    {
        String info = getBasicInfo(null, pidKey, guidKey, versionKey, modelKey, productKey);

        return info;
    }

    /**
     * Deletes newlines and turns every space into a comma; no other character is escaped. Both
     * patterns are literal characters as regexes. Example: a b, a newline, then c becomes a,bc.
     */
    private String replaceAllValidate(String url)
    {
        return url.replaceAll("\n", "").replaceAll(" ", ",");
    }

    /**
     * Output always begins with pid, version and product; the five caller-named keys follow only
     * when AppInfo exists, each paired with a third-app value.
     */
    private String getBasicInfo(String pid, String pidKey, String guidKey, String versionKey,
            String modelKey, String productKey)
    {
        StringBuffer sb = new StringBuffer();
        AppInfo appInfo = MultiScreenSDKContext.getAppInfo();
        // pid order: the caller's value if non-empty, then AppInfo.getPid(), then a fixed
        // placeholder when no AppInfo is set.
        if (TextUtils.isEmpty(pid))
        {
            if (appInfo != null)
            {
                pid = appInfo.getPid();
            } else
            {
                pid = "YOUR_PID";
            }
        }
        // version and product are the same fixed values in every report.
        String version = "1.1";
        String product = "MultiScreenHelper";
        sb.append(PARAM_NAME_PID).append("=").append(pid).append("&").append(PARAM_NAME_VERSION)
                .append("=").append(version).append("&").append(PARAM_NAME_PRODUCT).append("=")
                .append(product);

        if (appInfo != null)
        {
            sb.append("&").append(pidKey).append("=").append(appInfo.getThirdAppPid()).append("&")
                    .append(guidKey).append("=").append(appInfo.getThirdAppGuid()).append("&")
                    .append(versionKey).append("=").append(appInfo.getThirdAppVersion())
                    .append("&").append(modelKey).append("=").append(appInfo.getThirdAppModel())
                    .append("&").append(productKey).append("=").append(appInfo.getThirdAppProduct());
        }

        return sb.toString();
    }

    /**
     * The request is started with the shared callback and the method returns at once. A report is
     * dropped without retry when url is empty, no global Context is set, or NetWorkUtils reports
     * no internet.
     */
    private void sendLogToServer(String url)
    {
        LogManager.d(TAG, "sendLogTOServer url : " + url);
        if (!TextUtils.isEmpty(url))
        {
            Context c = MultiScreenSDKContext.getGlobalContext();
            if (c == null)
            {
                LogManager.d(TAG, "sendLogTOServer c is null !!!");
                return;
            }
            if (NetWorkUtils.hasInternet(c))
            {
                HttpRequestManager2 manager = new HttpRequestManager2();
                manager.setMethod("GET");
                HttpIntent intent = new HttpIntent(url, false);
                manager.request(intent, callback);
            }
        }
    }

    /**
     * Shared by every request; both outcomes are only logged, so callers never learn whether a
     * report arrived.
     */
    private HttpCallback callback = new HttpCallback()
    {

        @Override
        public void onDataReady(String msg)
        {
            LogManager.d(TAG, "onDataReady  msg : " + msg);
        }

        @Override
        public void onNoData(int errorCode)
        {
            LogManager.d(TAG, "onNoData  state : " + errorCode);
        }
    };
}

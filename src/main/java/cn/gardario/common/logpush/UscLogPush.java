/*
 * Gathers device, app and caller-supplied details and hands them to class o as named string
 * events. Each send runs on its own new thread and is skipped when the "log_push" private
 * preference is exactly "OFF". init must run first: it assigns the static SharedPreferences that
 * saveUserId and getUserId read. Then, on a background thread, it passes the decoded key and
 * secret to o and sends either an "activation" or a "firing" event, depending on o.b(). Callers
 * fill three static JSON buffers through the add*Log methods, and pushEventLog nests the voice and
 * semantic buffers into the event buffer and sends it as one "event".
 */
package cn.gardario.common.logpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.DeviceTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.o;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UscLogPush {
    private static final String LOG_PUSH_ON = "ON";
    private static final String LOG_PUSH_OFF = "OFF";
    private static final String KEY_CHANNEL = "LogPushChannelId";
    public static final String TAG = "USC";
    /**
     * Assigned only by init, and only when the context is non-null and sending is not switched
     * off; until then getUserId returns null and saveUserId has no store to write to.
     */
    private static SharedPreferences mSharedpreference;
    /**
     * Event buffer; pushEventLog adds the other two buffers into it as child objects. init
     * replaces all three with empty objects at the end of its thread, so entries added before that
     * point are dropped.
     */
    static JSONObject mRecord = null;
    static JSONObject mVoice = null;
    static JSONObject mSematic = null;

    public static void init(final Context context) {
        if (context == null) {
            return;
        }
        // Only the exact string "OFF" disables sending; a missing preference falls back to "ON",
        // so sending stays enabled by default.
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }
        mSharedpreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Thread.start() is called, so the body runs on a background thread and init returns
        // without waiting for it. The same holds for every setLog* method below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String key = getAppkey();
                    String appSecret = getAppSecret();
                    String channelId = getUmengChannel(context);
                    Log.d(TAG, "key : " + key);
                    o.a(context, key, appSecret);

                    boolean debug = LogUtil.DEBUG;
                    o.a(debug);
                    // When o.b() is false, a new id is created, stored and sent in an "activation"
                    // event; otherwise the id already stored under "id" is reported in a "firing"
                    // event.
                    if (!o.b()) {
                        o.c();
                        JSONObject object = new JSONObject();
                        object.put("CubeId",
                                saveUserId(context) + System.currentTimeMillis());
                        object.put("model", android.os.Build.MODEL);
                        object.put("Vendor", getAppVendor(context));
                        LogUtil.e(TAG, "activation : " + object.toString());
                        setLogServiceEvent(context, "activation",
                                object.toString());
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("CubuId", getUserId());
                        LogUtil.e(TAG, "firing : " + object.toString());
                        setLogServiceEvent(context, "firing",
                                object.toString());
                    }
                    o.b(false);
                    o.a(context, 0, 0);
                    LogUtil.i(TAG, "appKey: " + key + " channelId:" + channelId);
                    // These resets run only if every step above succeeded; an exception anywhere
                    // earlier skips them and is silently swallowed by the empty catch below.
                    mRecord = new JSONObject();
                    mVoice = new JSONObject();
                    mSematic = new JSONObject();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Returns "" when the preference is missing or empty; otherwise the stored text is converted
     * to an int array by PrivatePreference and run through DeEncrypt.
     */
    static String getAppkey() {
        String value = PrivatePreference.getValue("pvr_service_appkey", "");
        int[] array = null;
        if (value != null && !value.equals("")) {
            array = PrivatePreference.str2IntArray(value);
        }
        return (array != null) ? DeEncrypt(array) : "";

    }

    /**
     * Same path as getAppkey, reading the "pvr_service_secret" preference instead.
     */
    static String getAppSecret() {
        String value = PrivatePreference.getValue("pvr_service_secret", "");
        int[] array = null;
        if (value != null && !value.equals("")) {
            array = PrivatePreference.str2IntArray(value);
        }
        return (array != null) ? DeEncrypt(array) : "";

    }

    /**
     * The context is only checked for null; the returned value comes from PrivatePreference, not
     * from the context.
     */
    static String getAppVendor(Context context) {
        if (null == context)
            return "";
        return PrivatePreference.getValue("project_vendor", "");
    }

    /**
     * Returns "" when the manifest has no metadata or any lookup throws, including for a null
     * context. It returns null when metadata exists but lacks the "LogPushChannelId" key, since
     * Bundle.getString returns null for a missing key.
     */
    static String getUmengChannel(Context context) {
        String channelId = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channelId = appInfo.metaData
                        .getString(KEY_CHANNEL);
            }
        } catch (Exception e) {

        }
        return channelId;
    }

    /**
     * Each helper sends its own events as a side effect, in this order; nothing is returned or
     * stored.
     */
    private static void firstInit(Context context) {
        getDeviceIMEI(context);
        getMacAddress(context);
        getDeviceModel(context);
        getGPS(context);
    }

    /**
     * getAppVendor only reads a preference and sends nothing, so only the network state and the
     * package name and version produce events here.
     */
    private static void updateData(Context context) {
        getNetState(context);
        getAppVendor(context);
        getAppVersion(context);

    }

    /**
     * The network provider's last fix is preferred over the GPS provider's; when neither has one,
     * lat and lng are both sent as 0.
     */
    private static void getGPS(Context context) {
        LocationManager locMag = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        double longitude = 0;
        double latitude = 0;
        Location locNet = locMag.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (locNet != null) {
            longitude = locNet.getLongitude();
            latitude = locNet.getLatitude();
        } else {
            Location locGps = locMag.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locGps != null) {
                longitude = locGps.getLongitude();
                latitude = locGps.getLatitude();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("lat", latitude);
            json.put("lng", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLogServiceEvent(context, "LogPushDeviceGPS", json.toString());
    }

    /**
     * Build.DEVICE, not a version number, is what gets sent under the "LogPushDeviceVersion" event
     * name.
     */
    private static void getDeviceModel(Context context) {
        if (context == null) {
            return;
        }
        String model = android.os.Build.MODEL;
        String version = android.os.Build.DEVICE;
        LogUtil.i(TAG, "model:" + model + " version: " + version + " product:"
                + android.os.Build.PRODUCT + " manufacture : " + android.os.Build.MANUFACTURER);
        setLogServiceEvent(context, "LogPushDeviceModel", model);
        setLogServiceEvent(context, "LogPushDeviceVersion", version);
    }

    private static void getDeviceIMEI(Context context) {
        if (context == null) {
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getDeviceId's result is passed on as is, so a null id is sent as a null value.
                setLogServiceEvent(context, "LogPushDeviceIMEI", telephonyManager.getDeviceId());
                String imsi = telephonyManager.getSubscriberId();
                String telephonyOperator = null;
                // The IMSI prefix (MCC + MNC) identifies the operator
                if (imsi != null && (imsi.startsWith("46000")
                        || imsi.startsWith("46002"))) {
                    telephonyOperator = "中国移动";
                } else if (imsi != null && imsi.startsWith("46001")) {
                    telephonyOperator = "中国联通";
                } else if (imsi != null && imsi.startsWith("46003")) {
                    telephonyOperator = "中国电信";
                }
                // An IMSI that is null or matches none of the four prefixes sends no operator
                // event at all.
                if (telephonyOperator != null) {
                    setLogServiceEvent(context, "LogPushTelephonyOperator", telephonyOperator);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Besides returning the address, this sends it as a "LogPushMacAddress" event whenever
     * connection info exists, so createUserId's fallback also emits that event. Returns "" for a
     * null context, a missing service or any exception; otherwise it returns whatever the platform
     * reports, which may be null.
     */
    private static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();

                    setLogServiceEvent(context, "LogPushMacAddress", mac);

                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    private static void getNetState(Context context) {
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo.State mobile = null;
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    mobile = networkInfo.getState();
                }
                NetworkInfo.State wifi = null;
                networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    wifi = networkInfo.getState();
                }
                // A state is sent only when exactly one of the two networks is CONNECTED; both
                // connected, neither connected, or a missing NetworkInfo sends nothing.
                if (mobile != null && wifi != null) {
                    if (mobile == NetworkInfo.State.CONNECTED
                            && wifi != NetworkInfo.State.CONNECTED) {
                        // mobile is connected
                        setLogServiceEvent(context, "LogPushNetState", "Mobile");
                    } else if (mobile != NetworkInfo.State.CONNECTED
                            && wifi == NetworkInfo.State.CONNECTED) {
                        // wifi is connected
                        setLogServiceEvent(context, "LogPushNetState", "Wifi");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the package name first, then the version name; a NameNotFoundException skips only the
     * version event.
     */
    private static void getAppVersion(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            setLogServiceEvent(context, "LogPushPackageName",
                    packageName);
            try {
                String appversion = packageManager.getPackageInfo(
                        packageName, 0).versionName;
                setLogServiceEvent(context, "LogPushAppVersion",
                        appversion);
            } catch (PackageManager.NameNotFoundException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * The fallback order is IMEI from DeviceTool, then the Wi-Fi MAC address, then a random
     * 32-character hex id. TextUtils.isEmpty treats null and "" alike, so a null MAC still falls
     * through to the UUID.
     */
    private static String createUserId(Context context) {
        String userId = DeviceTool.getIMEI(context);
        if (TextUtils.isEmpty(userId)) {
            userId = getMacAddress(context);
            if (TextUtils.isEmpty(userId)) {
                userId = getUUID();
            }
        }
        Log.d(TAG, "createUserId  " + userId);
        return userId;
    }

    private static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String StringUid = uuid.toString();
        // Drops the hyphens at indices 8, 13, 18 and 23 of the 36-character UUID text, e.g.
        // "12345678-9abc-def0-1234-56789abcdef0" becomes "123456789abcdef0123456789abcdef0".
        String result = (StringUid.substring(0, 8) + StringUid.substring(9, 13)
                + StringUid.substring(14, 18) + StringUid.substring(19, 23) + StringUid.substring(24));
        return result;
    }

    /**
     * Returns null if init has not set the preferences yet, and "" if no id has been saved.
     */
    public static String getUserId() {
        String userId = null;
        if (mSharedpreference != null) {
            userId = mSharedpreference.getString("id", "");
        }
        Log.d(TAG, "getUserId  " + userId);
        return userId;
    }

    /**
     * Each call creates a fresh id and overwrites the stored "id"; commit writes synchronously
     * before returning. Relies on init having assigned mSharedpreference beforehand.
     */
    public static String saveUserId(Context context) {
        String userId = createUserId(context);
        Log.d(TAG, "saveUserId  " + userId);
        SharedPreferences.Editor editor = mSharedpreference.edit();
        editor.putString("id", userId);
        editor.commit();
        return userId;
    }

    /**
     * As in each sender below, the null and "OFF" checks run on the caller's thread, while the o
     * call runs on a new thread per call. Calls made in quick succession are therefore not
     * guaranteed to reach o in call order.
     */
    public static void setLogServiceActionBegin(final Context context, final String name) {
        if (context == null) {
            return;
        }
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                o.a(
                        context, name);
            }
        }).start();
    }

    public static void setLogServiceActionEnd(final Context context, final String name) {
        if (context == null) {
            return;
        }
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                o.b(
                        context, name);
            }
        }).start();
    }

    public static void setLogServiceEvent(final Context context, final String name, final String value) {
        if (context == null) {
            return;
        }
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                o.b(
                        context, name, value);
            }
        }).start();
    }

    /**
     * Overload of setLogServiceActionEnd that also passes a map of values, calling o.a rather than
     * o.b.
     */
    public static void setLogServiceActionEnd(final Context context, final String name,
            final HashMap value) {
        if (context == null) {
            return;
        }
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                o.a(
                        context, name, value);
            }
        }).start();
    }

    /**
     * Passes the same arguments to the same o.b call as setLogServiceEvent, behind the same null
     * and "OFF" checks.
     */
    public static void setLogServiceEve(final Context context, final String name, final String value) {
        if (context == null) {
            return;
        }
        if (LOG_PUSH_OFF.equals(getLogPushSign())) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                o.b(
                        context, name, value);
            }
        }).start();
    }

    /**
     * Read on every send, so a change to the "log_push" preference takes effect on the next call
     * without re-running init.
     */
    private static String getLogPushSign() {
        return PrivatePreference.getValue("log_push", LOG_PUSH_ON);
    }

    // Decodes a stored int array back into the original string
    private static String DeEncrypt(int[] code) {
        if (code == null)
            return "";
        char[] toReturn = new char[code.length];
        for (int i = 0; i < code.length; i++) {
            // Each element is bitwise-inverted and then reduced by twice its index (index 3
            // subtracts 6 after inversion); the int result is narrowed to a 16-bit char.
            toReturn[i] = (char) (~code[i] - i - i);
        }
        return new String(toReturn);
    }

    /**
     * Creates the buffer lazily if init's thread has not done so yet; a repeated key overwrites
     * the earlier value.
     */
    public static void addEventLog(String key, String value) {
        LogUtil.d(TAG, "event log : key  :" + key + "  value  : " + value);

        try {
            if (mRecord == null) {
                mRecord = new JSONObject();
            }
            mRecord.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as addEventLog, filling the buffer that pushEventLog nests under "voice".
     */
    public static void addVoiceLog(String key, String value) {
        LogUtil.d(TAG, "Voice : key  :" + key + "  value  : " + value);

        try {
            if (mVoice == null) {
                mVoice = new JSONObject();
            }
            mVoice.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, filling the buffer that pushEventLog nests under "semantic".
     */
    public static void addSematicLog(String key, String value) {
        LogUtil.d(TAG, "Semantic : key  :" + key + "  value  : " + value);
        try {
            if (mSematic == null) {
                mSematic = new JSONObject();
            }
            mSematic.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the event buffer exists and a context is given. The buffers are not
     * cleared after sending, so a later push sends earlier entries again.
     */
    public static void pushEventLog(Context context) {
        LogUtil.d(TAG, " pushEventLog " + mRecord);
        if (mRecord != null && context != null) {
            try {
                // org.json removes a key when it is put with null, so a null voice or semantic
                // buffer leaves that key out of the event.
                mRecord.put("voice", mVoice);
                mRecord.put("semantic", mSematic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.e(TAG, "event : " + mRecord.toString());
            // The JSON text is built here on the caller's thread, so later add*Log calls do not
            // change what this event carries.
            setLogServiceEvent(context, "event", mRecord.toString());
        }
    }
}

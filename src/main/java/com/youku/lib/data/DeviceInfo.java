/*
 * Each public static field is a string shared by the whole process, written only by getInfo and
 * read directly by callers. There is no locking, so getInfo should finish before other threads
 * read the fields. Only ACTIVE_TIME survives a restart: getActiveTime stores it in private
 * preferences on the first run and returns the stored value ever after. Every other field is read
 * afresh from the system on each call.
 */
package com.youku.lib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.youku.analytics.utils.Tools;
import com.youku.common.netstate.EthernetUtils;

/**
 * Facts about this device sent with the server requests; {@link #getInfo(Context)} fills them once
 * at start.
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";

    public static String BRAND = "";
    /** Model name. */
    public static String BTYPE = "";
    public static String MANUFACTURER = "";
    /** Screen width and height in pixels. */
    public static String WT = "";
    public static String HT = "";
    public static String M_UUID = "";
    public static String IMEI = "";
    public static String IMSI = "";
    /** Phone number of the SIM, if any. */
    public static String MOBILE = "";
    /** Wi-Fi MAC address. */
    public static String MAC = "";
    /** MAC address of eth0 (wlan0 when eth0 has none); holds ':' when valid. */
    public static String ETH_MAC = "";
    /** When the app first ran on this device, ms since 1970. */
    public static String ACTIVE_TIME = "";
    public static String OPERATOR = "";
    public static String NETWORKTYPE = "";
    /** Android id: the device part of the push token. */
    public static String DEVICEID = "";
    /** Only logged; nothing in the tree gives it a value. */
    public static String VER_KEY = "";

    /**
     * Until this runs every field is an empty string. Each call rereads every field, so values
     * such as the network type reflect the moment of the latest call.
     */
    public static void getInfo(Context context) {
        BRAND = Build.BRAND;
        BTYPE = Build.MODEL;
        MANUFACTURER = Build.MANUFACTURER;
        // Numbers become strings; for example, a 1920-pixel width gives "1920".
        WT = String.valueOf(Tools.getScreenWidth(context));
        HT = String.valueOf(Tools.getScreenHeight(context));
        M_UUID = Tools.getUUID(context);
        IMEI = Tools.getIMEI(context);
        IMSI = Tools.getIMSI(context);
        MOBILE = getLine1Number(context);
        MAC = Tools.getMacAddress(context);
        ETH_MAC = EthernetUtils.getDevMac();
        ACTIVE_TIME = getActiveTime(context);
        OPERATOR = Tools.getNetworkOperatorName(context);
        NETWORKTYPE = Tools.getNetworkType(context);
        DEVICEID = Tools.getAndroidId(context);
    }

    /**
     * Returns "" rather than null when the SIM reports no number, and also when the call throws,
     * for example when the phone-state permission is missing.
     */
    private static String getLine1Number(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** The time of the first call, kept in preferences. */
    private static String getActiveTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String time = sp.getString("active_time", "");
        // Empty means nothing was stored yet: the current millisecond count is saved, and every
        // later call, even after a restart, returns that same string.
        if (time.length() == 0) {
            time = String.valueOf(System.currentTimeMillis());
            // commit writes synchronously, so the value is stored before it is returned.
            sp.edit().putString("active_time", time).commit();
        }
        return time;
    }
}

package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old Umeng analytics SDK (MobclickAgent with online config). No release on a
 * registry has this API (onKVEventBegin/End, onEventDuration, updateOnlineConfig); there is no
 * Umeng service here, so events, durations and sessions are only logged, and the online config,
 * which nothing on this machine sets, reaches the listener as an empty object.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> sKvBegin = new HashMap<String, Long>();
    private static UmengOnlineConfigureListener sOnlineConfigListener;
    private static boolean sDebug;
    /**
     * This value is kept but never read in this stub, which tracks no sessions; Umeng treats a
     * resume within this time of the last pause as the same session.
     */
    private static long sSessionContinueMillis = 30 * 1000;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void setSessionContinueMillis(long millis) {
        sSessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        log("kill process");
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        log("event " + eventId + " " + map);
    }

    public static void onKVEventBegin(Context context, String eventId, Map<String, String> map, String flag) {
        synchronized (sKvBegin) {
            sKvBegin.put(eventId + "/" + flag, System.currentTimeMillis());
        }
        log("kv begin " + eventId + " " + flag + " " + map);
    }

    public static void onKVEventEnd(Context context, String eventId, String flag) {
        Long begin;
        synchronized (sKvBegin) {
            begin = sKvBegin.remove(eventId + "/" + flag);
        }
        if (begin != null) {
            log("kv end " + eventId + " " + flag + " " + (System.currentTimeMillis() - begin) + " ms");
        }
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        log("duration " + eventId + " " + label + " " + duration + " ms");
    }

    public static void updateOnlineConfig(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sOnlineConfigListener != null) {
                    sOnlineConfigListener.onDataReceived(new JSONObject());
                }
            }
        });
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        sOnlineConfigListener = listener;
    }

    private static void log(String msg) {
        // Debug mode is off by default, so nothing is logged, whereas Umeng itself records events
        // whether or not debug mode is on.
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}

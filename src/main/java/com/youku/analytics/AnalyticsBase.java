/*
 * Subclasses implement the session and event entry points; this base turns what they record into
 * reports. Control runs from saveData or sendAppReport through storeActions, which drains the
 * in-memory collection onto the cache file, to post, which builds, encrypts and sends one batch.
 * The collection, the header and the cache file are shared state. The synchronized methods keep
 * storing and sending on one lock, so a batch is never read while actions are being appended.
 * sendAppReport calls getInitInfo itself while the header is still missing.
 */
package com.youku.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionCollection;
import com.youku.analytics.data.Device;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Storage and upload of the recorded actions. Actions collect in {@link #mColleciton};
 * {@link #saveData} moves them to a cache file (at most Constants.cacheSize bytes, oldest
 * dropped first) and {@link #sendAppReport} posts the cache to the collector
 * (Constants.TEST_URL or OFFICIAL_URL) in batches of at most Constants.SEND_MAX_SIZE bytes.
 *
 * <p>A batch is the JSON {"header":{device},"test":0|1,"session":..,"last_end_time":..,
 * "actions":[..]}, AES-encrypted with the key md5(ts&amp;ICBNTV&amp;gdid) and Base64-encoded
 * (Tools.aesEncodeWithBase64), posted as the form {@code ts=&lt;ms&gt;&amp;gdid=&lt;gdid&gt;&amp;data=&lt;base64&gt;}
 * with the app's User-Agent. A batch answered with HTTP 200 leaves the cache; on any failure the
 * rest stays for the next report.
 */
public abstract class AnalyticsBase {

    /**
     * Lives in the app's private files directory; an empty cache is stored as no file at all.
     */
    private static final String CACHE_FILE = "icbntv_analytics_cache.json";

    /**
     * Filled by subclasses as actions are tracked and emptied by storeActions; its session and
     * last end time also go into every posted batch.
     */
    protected ActionCollection mColleciton = new ActionCollection();
    /**
     * Sent as the User-Agent header when set; getInitInfo falls back to the saved preference only
     * while this is empty.
     */
    protected String mUserAgent;
    protected String mAppName;
    private boolean mTest;
    /**
     * Built by getInitInfo; until that succeeds it stays null, and post then sends an empty header
     * object.
     */
    private JSONObject mHeader;

    public abstract void startSession(Context context, String pid, String userID);

    public abstract void endSession(Context context, String userID);

    public abstract void trackEvent(Context context, IActionCreator actionCreator);

    public abstract void trackEventAndSend(Context context, IActionCreator actionCreator);

    public abstract void onKillProcess(Context context, String userID);

    public abstract void setUserAgent(Context context, String userAgent);

    public abstract String getLastPageSource();

    /** Marks the reports as test data (field "test") or as real data. */
    public void setTest(boolean isTest) {
        mTest = isTest;
    }

    /** Works out the device header (ids, model, screen, app) that every report carries. */
    public synchronized void getInitInfo(Context context) {
        // Every lookup uses the application context, whatever context the caller passed.
        Context app = context.getApplicationContext();
        Device.guid = Tools.getGUID(app);
        Device.gdid = Tools.getGDID(app);
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = StorageTools.getHeaderPreference(app, "user_agent");
        }
        try {
            JSONObject h = new JSONObject();
            h.put("pid", Device.pid == null ? "" : Device.pid);
            h.put("guid", Device.guid);
            h.put("gdid", Device.gdid);
            h.put("os", "Android");
            h.put("os_ver", Build.VERSION.RELEASE);
            h.put("brand", Build.BRAND);
            h.put("btype", Build.MODEL);
            h.put("mac", Tools.getMacAddress(app));
            h.put("imei", Tools.getIMEI(app));
            h.put("android_id", Tools.getAndroidId(app));
            h.put("resolution", Tools.getWindowsSize(app));
            h.put("operator", Tools.getNetworkOperatorName(app));
            h.put("timezone", Tools.getTimeZone());
            h.put("app_name", TextUtils.isEmpty(mAppName) ? Tools.getAppName(app) : mAppName);
            h.put("app_ver", Tools.getVersionName(app));
            h.put("app_code", Tools.getVersionCode(app));
            mHeader = h;
        } catch (Exception e) {
            // On any failure the previous header, or null, is kept, and reports carry that.
            Log.e("header failed: " + e);
        }
    }

    /**
     * Moves the recorded actions to the cache file; reports at once with force or when the cache
     * is fuller than Constants.cachePersentage of its size.
     */
    public void saveData(Context context, boolean force) {
        int cached;
        // The lock covers only the store; sendAppReport below takes it again on its own, and other
        // threads may record actions between the two steps.
        synchronized (this) {
            cached = storeActions(context);
        }
        // Example: with cacheSize 1000 and cachePersentage 0.5, a cache of 501 characters triggers
        // a report and one of 500 does not.
        if (force || cached > Constants.cacheSize * Constants.cachePersentage) {
            sendAppReport(context);
        }
    }

    /** Posts everything recorded so far to the collector. */
    public synchronized void sendAppReport(Context context) {
        // Storing first means actions recorded since the last save are sent as well, not left in
        // memory.
        storeActions(context);
        JSONArray cache = readCache(context);
        // When the cache is empty or there is no connection, nothing is sent and the cache stays
        // on disk.
        if (cache.length() == 0 || !Tools.isContected(context)) {
            return;
        }
        if (mHeader == null) {
            getInitInfo(context);
        }
        int sent = 0;
        // Each pass sends one batch starting at index sent; sent only grows after a batch is
        // accepted.
        while (sent < cache.length()) {
            JSONArray batch = new JSONArray();
            int size = 0;
            for (int i = sent; i < cache.length(); i++) {
                String one = cache.optJSONObject(i).toString();
                // Size counts only the actions' JSON characters, not the header or the encryption.
                // The first action always enters a batch, so an action larger than the limit is
                // sent alone instead of looping forever; e.g. with a limit of 100 and actions of
                // 60, 30 and 50 characters, the batches are [60, 30] and [50].
                if (batch.length() > 0 && size + one.length() > Constants.SEND_MAX_SIZE) {
                    break;
                }
                batch.put(cache.optJSONObject(i));
                size += one.length();
            }
            // A failed batch stops the loop, so later batches are not tried in this report.
            if (!post(context, batch)) {
                break;
            }
            sent += batch.length();
        }
        // Writes back everything from the first unsent action on; if all were sent the array is
        // empty and writeCache deletes the file.
        JSONArray rest = new JSONArray();
        for (int i = sent; i < cache.length(); i++) {
            rest.put(cache.optJSONObject(i));
        }
        writeCache(context, rest);
    }

    /** The collection reached Constants.collectionSize actions: report without waiting. */
    public void sendExceedRepord(Context context) {
        sendAppReport(context);
    }

    /** Appends the recorded actions to the cache; returns the cache size in characters. */
    private int storeActions(Context context) {
        // Draining hands the actions over, so each one is stored only once even if storing runs
        // again.
        JSONArray actions = mColleciton.drain();
        if (actions.length() == 0) {
            // Nothing new: the cache file is left as it is and only its length is returned.
            return readCache(context).toString().length();
        }
        JSONArray cache = readCache(context);
        for (int i = 0; i < actions.length(); i++) {
            cache.put(actions.optJSONObject(i));
        }
        // keep the newest actions within the cache size
        while (cache.length() > 1 && cache.toString().length() > Constants.cacheSize) {
            cache.remove(0);
        }
        writeCache(context, cache);
        // The length is in characters of the JSON text, the same measure saveData compares with
        // its threshold.
        return cache.toString().length();
    }

    /**
     * Returns true only on HTTP 200; an exception, a null encryption result or any other status
     * gives false, and the caller keeps the batch.
     */
    private boolean post(Context context, JSONArray actions) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("header", mHeader == null ? new JSONObject() : mHeader);
            body.put("test", mTest ? 1 : 0);
            body.put("session", mColleciton.getSession() == null ? "" : mColleciton.getSession());
            body.put("last_end_time", mColleciton.getLastEndTime());
            body.put("actions", actions);
            // One timestamp feeds both Tools.getAESKEY and the ts form field, so the two always
            // match.
            String ts = String.valueOf(System.currentTimeMillis());
            String data = Tools.aesEncodeWithBase64(Tools.getAESKEY(ts), body.toString());
            if (data == null) {
                return false;
            }
            // ts holds only digits and needs no encoding; gdid and the Base64 data are URL-encoded
            // because Base64 text can contain +, / and =.
            String form = "ts=" + ts + "&gdid=" + Tools.URLEncoder(Device.gdid) + "&data=" + Tools.URLEncoder(data);
            String url = Constants.isTestHost ? Constants.TEST_URL : Constants.OFFICIAL_URL;
            Log.i("send " + actions.length() + " actions (" + Tools.getJSONSize(body.toString()) + ") to " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait at most 10 seconds, so a dead collector fails the batch
            // instead of holding the report lock indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (!TextUtils.isEmpty(mUserAgent)) {
                conn.setRequestProperty("User-Agent", mUserAgent);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            Log.i("collector answered " + code);
            // Only 200 counts; any other status, even another 2xx, leaves the batch in the cache.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e("send failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the whole cache. A missing file gives an empty array, and so does an unreadable or
     * unparseable one, which the next write then replaces.
     */
    private JSONArray readCache(Context context) {
        File f = new File(context.getFilesDir(), CACHE_FILE);
        if (!f.exists()) {
            return new JSONArray();
        }
        try {
            InputStream in = new FileInputStream(f);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of file and never 0 with this non-empty buffer, so the loop
            // ends only at the end of the file.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return new JSONArray(buf.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("cache unreadable, dropped: " + e);
            return new JSONArray();
        }
    }

    private void writeCache(Context context, JSONArray cache) {
        File f = new File(context.getFilesDir(), CACHE_FILE);
        try {
            // An empty cache removes the file, which readCache then reads as an empty array.
            if (cache.length() == 0) {
                f.delete();
                return;
            }
            // The file is rewritten whole each time, not appended to.
            OutputStream out = new FileOutputStream(f);
            out.write(cache.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("cache not written: " + e);
        }
    }
}

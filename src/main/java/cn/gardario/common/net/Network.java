/*
 * Keeps one static application context for hasNetWorkConnect and asks ConnectivityManager for the
 * active network in both checks; judgeCurrentNetTpe takes its own context instead.
 */
package cn.gardario.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. hasNetWorkConnect() takes no Context: it uses the application context given by
 * setContext (PrivatePreference.init does that); without one it reports "connected".
 */
public class Network {
    private static Context appContext;

    public static void setContext(Context context) {
        // Storing the application context keeps this static field from holding an Activity that
        // was passed in.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasNetWorkConnect() {
        // Before setContext this answers true, so callers try the network rather than refusing.
        if (appContext == null) return true;
        NetworkInfo info = activeInfo(appContext);
        return info != null && info.isConnected();
    }

    /** "TYPE_WIFI", "TYPE_MOBILE", "TYPE_ETHERNET", "TYPE_OTHER" or "TYPE_NONE". */
    public static String judgeCurrentNetTpe(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected counts as TYPE_NONE; types other than wifi,
        // mobile and ethernet give TYPE_OTHER.
        if (info == null || !info.isConnected()) return "TYPE_NONE";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return "TYPE_WIFI";
            case ConnectivityManager.TYPE_MOBILE: return "TYPE_MOBILE";
            case ConnectivityManager.TYPE_ETHERNET: return "TYPE_ETHERNET";
            default: return "TYPE_OTHER";
        }
    }
}

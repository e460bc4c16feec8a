/*
 * Wraps the system ConnectivityManager. Both queries read the currently active NetworkInfo on
 * every call, so results follow connection changes without any listener. A missing service or a
 * missing active network counts as not connected.
 */
package com.youku.common.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current connection from ConnectivityManager: whether one is up and of what kind.
 */
public class NetStateManager {

    private final ConnectivityManager mConnectivityManager;

    public NetStateManager(Context context) {
        // The application context keeps the manager from holding on to an activity;
        // getSystemService may return null, which activeNetwork handles.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // Requires an active network that is connected, not merely available or connecting.
        return info != null && info.isConnected();
    }

    /** Kind of the active connection; NONE when there is none. */
    public NetType getAPNType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetType.BLUETOOTH;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                return NetType.MOBILE_MMS;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return NetType.MOBILE_SUPL;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return NetType.MOBILE_DUN;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return NetType.MOBILE_HIPRI;
            case ConnectivityManager.TYPE_WIMAX:
                return NetType.WIMAX;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.ETHERNET;
            case ConnectivityManager.TYPE_DUMMY:
                return NetType.DUMMY;
            // Any other type, such as a VPN or a type added in later platform releases, maps to
            // UNKNOWN.
            default:
                return NetType.UNKNOWN;
        }
    }

    private NetworkInfo activeNetwork() {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        return mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
    }
}

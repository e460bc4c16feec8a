/*
 * One process-wide instance registers a receiver for Wi-Fi network state broadcasts and forwards
 * only real transitions to a single listener. startListenWifiStateChange replaces any earlier
 * registration and listener, and it resets the remembered state so the first broadcast after it is
 * always reported. stopListenWfiStiateChange unregisters the receiver and drops the listener. The
 * listener, the context and the last seen state are shared between these calls and the broadcast
 * callback.
 */
package com.youku.multiscreensdk.common.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.youku.multiscreensdk.common.utils.log.LogManager;

/**
 * Watches the Wi-Fi connection (WifiManager.NETWORK_STATE_CHANGED_ACTION) and tells one listener
 * when it connects or disconnects.
 */
public class WifiHelper {

    private static final String TAG = "WifiHelper";
    private static final WifiHelper instance = new WifiHelper();

    private Context context;
    private DefaultWifiStateChangeListener listener;
    /**
     * The last reported state. Null means nothing has been reported since listening started, so
     * the next broadcast is passed on whichever way it goes.
     */
    private Boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without NetworkInfo counts as disconnected.
            boolean isConnected = info != null && info.isConnected();
            // Only changes are reported; the repeated broadcasts of one state are not.
            if (listener == null || (connected != null && connected == isConnected)) {
                return;
            }
            connected = isConnected;
            LogManager.d(TAG, "wifi connected : " + isConnected);
            if (isConnected) {
                listener.onWifiConnected(intent);
            } else {
                listener.onWifiDisconnected(intent);
            }
        }
    };

    private WifiHelper() {
    }

    public static WifiHelper getInstance() {
        return instance;
    }

    public void startListenWifiStateChange(DefaultWifiStateChangeListener listener, Context context) {
        // Unregistering first keeps at most one registration of the receiver when start is called
        // again.
        stopListenWfiStiateChange();
        this.listener = listener;
        // The application context is kept, so the registration does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        connected = null;
        this.context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public void stopListenWfiStiateChange() {
        if (context != null) {
            try {
                // A failure to unregister is logged rather than thrown. context is cleared either
                // way, so a later stop skips this step.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogManager.e(TAG, "stopListen : " + e);
            }
            context = null;
        }
        listener = null;
    }
}

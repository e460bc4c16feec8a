/*
 * Ties the web server's lifetime to this service: onCreate gives ViewFactory the application
 * context, then creates and starts a WebServer, and onDestroy closes it. If the port cannot be
 * bound, the service stops itself at once.
 */
package com.youku.tv.app.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.youku.tv.app.webserver.view.ViewFactory;

import java.io.IOException;

/**
 * The Service of the LAN web server (action "com.youku.tv.app.webserver", started and stopped by
 * MarketApplication.startWsService/stopWsService): runs a WebServer on Constants.Config.PORT
 * serving Constants.Config.SERV_ROOT_DIR while the service lives.
 */
public class WebService extends Service {

    static final String TAG = "WebService";

    private WebServer mServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the server exists, so ErrorPage and the handlers can render pages from the
        // first request.
        ViewFactory.getSingleton().setContext(getApplicationContext());
        try {
            mServer = new WebServer(getApplicationContext(), Constants.Config.PORT, Constants.Config.SERV_ROOT_DIR);
            mServer.start();
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on port " + Constants.Config.PORT, e);
            // When binding fails, mServer stays null, so onDestroy has nothing to close.
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // STICKY asks the system to recreate the service after it is killed, and onCreate then
        // binds the port again; repeated starts do nothing more.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mServer != null) {
            // close() stops accepting and interrupts the workers; mServer is cleared so the server
            // is not closed twice.
            mServer.close();
            mServer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

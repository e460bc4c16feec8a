/*
 * Holds the LAN web server's settings as mutable static fields. WebService reads PORT and
 * SERV_ROOT_DIR when it creates the server, so a change takes effect only for a server started
 * afterwards.
 */
package com.youku.tv.app.webserver;

import android.os.Environment;

/**
 * Settings of the LAN web server (remote install).
 */
public class Constants {

    public static class Config {
        /** The port the server listens on. */
        public static int PORT = 8866;
        /** Compress rendered pages when the browser accepts gzip. */
        public static boolean USE_GZIP = true;
        public static boolean ALLOW_UPLOAD = true;
        public static boolean ALLOW_DELETE = true;
        /** Where the assets folder "ws" is copied and the pages are served from. */
        public static String SERV_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/youkumarket/ws";
    }
}

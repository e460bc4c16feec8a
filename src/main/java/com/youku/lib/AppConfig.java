/*
 * Loads three app-wide flags once from the bundled app.properties asset and serves them through
 * static getters; call init first, or the getters return the defaults (logging off, official
 * interface and disclaimer on).
 */
package com.youku.lib;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

    private static boolean LOG = false;
    private static boolean OFFICIAL_INTERFACE = true;
    private static boolean SHOW_DISCLAIMER_DIALOG = true;

    public static void init(Application application) {
        Properties props = new Properties();
        try {
            AssetManager assetManager = application.getResources().getAssets();
            InputStream in = assetManager.open("app.properties");
            props.load(in);

            LOG = "1".equals(props.getProperty("log")) || "true".equals(props.getProperty("log"));
            // Only testInterface "0" or "false" selects the official interface; a missing key
            // turns it off despite the default.
            OFFICIAL_INTERFACE = "0".equals(props.getProperty("testInterface")) || "false".equals(props.getProperty("testInterface"));
            // A missing showDisclaimerDialog key hides the dialog, overriding the true default.
            SHOW_DISCLAIMER_DIALOG = "1".equals(props.getProperty("showDisclaimerDialog")) || "true".equals(props.getProperty("showDisclaimerDialog"));

        } catch (IOException e) {
            // If the asset can't be opened or read, every flag keeps its previous value.
            e.printStackTrace();
        }
    }

    public static boolean shouldLog() {
        return LOG;
    }

    public static boolean useOfficialInterface() {
        return OFFICIAL_INTERFACE;
    }

    public static boolean showDisclaimerDialog() {
        return SHOW_DISCLAIMER_DIALOG;
    }
}

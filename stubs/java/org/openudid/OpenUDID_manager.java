package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * Stand-in for the OpenUDID library (not on any registry): one open device id per device, kept in
 * preferences; the Android id when the device has a usable one, otherwise 64 random bits in hex.
 * Unlike the library it does not agree the id with other apps.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    /** The Android id some devices of the 2.2 era all share. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";
    private static String sOpenUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() < 15 || BAD_ANDROID_ID.equals(id)) {
                id = Long.toHexString(new SecureRandom().nextLong());
            }
            sp.edit().putString(KEY, id).commit();
        }
        // The id is set before sync returns, so isInitialized is true at once; the library fills
        // the id in later, after asking other apps.
        sOpenUDID = id;
    }

    public static synchronized boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static synchronized String getOpenUDID() {
        return sOpenUDID;
    }
}

/*
 * Returns an identifier for this device, never null: the telephony id when one can be read, else
 * the Android id, else an empty string.
 */
package cn.gardario.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device identity: IMEI where readable, else the Android id. */
public class DeviceTool {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // An empty id counts as none, so getDeviceId goes on to the Android id.
            if (id != null && id.length() > 0) return id;
        } catch (Exception e) {
            // no permission or no phone
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = getIMEI(context);
        if (id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}

/*
 * A new SimpleDateFormat on each call avoids sharing a formatter that is not thread-safe; the
 * output looks like 14:03:07.042.
 */
package cn.gardario.vui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamp for logs. */
public class MathUtil {
    public static String getNowTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}

/*
 * Shared static state for wake-up and logging: init places the model folder under the app's files
 * folder, and recording output goes to recordDir only once a caller has set it. Time stamps come
 * from a fresh formatter on each call, since SimpleDateFormat is not thread-safe.
 */
package cn.gardario.preference;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wake-up settings and logs: the model folder (wakeupDir), the optional recording/log folder
 * (recordDir), the custom wake words, the confidence benchmark and the engine-initialised flag.
 */
public class VuiFileLogger {
    public static String wakeupDir = "";
    public static String recordDir = "";
    public static List customCommands;
    /**
     * Read once when the class loads; later changes to PreferenceConfig.wakeupBenchmark are not
     * seen here.
     */
    public static double wakeupBenchmark = PreferenceConfig.wakeupBenchmark;
    public static boolean debugEnabled = false;

    public static void init(Context context) {
        wakeupDir = new File(context.getFilesDir(), "wakeup").getAbsolutePath() + "/";
        // The mkdirs result is ignored; an existing folder is fine.
        new File(wakeupDir).mkdirs();
    }

    public static List getCustomCommands() {
        return customCommands;
    }

    public static void setCustomCommands(List commands) {
        customCommands = commands;
    }

    public static String currentHour() {
        // Ten digits, year through hour, so a name built from it changes once an hour.
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
    }

    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** Opens recordDir/name+ext; null when there is no record folder or it cannot be opened. */
    public static FileOutputStream openOutputStream(String name, String ext, boolean append) {
        if (recordDir == null || recordDir.length() == 0) return null;
        try {
            new File(recordDir).mkdirs();
            // ext is appended as given, so it must carry its own dot: "rec" and ".pcm" give
            // recordDir/rec.pcm.
            return new FileOutputStream(new File(recordDir, name + ext), append);
        } catch (IOException e) {
            return null;
        }
    }
}

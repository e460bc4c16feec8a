/*
 * All state is static: init sets the folder and prefix, and setLog2File switches writing. write,
 * reached from Logger, drops the line unless both the folder and the switch are set. write is
 * synchronized, so lines from several threads never interleave in the file.
 */
package com.youku.logger.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends Logger's lines to a file in the given folder, one file a day, while setLog2File(true).
 */
public class LogFile {
    private static String dir;
    private static String prefix = "log";
    private static boolean log2File = false;

    public static void init(String path, String filePrefix) {
        dir = path;
        prefix = filePrefix;
    }

    public static void setLog2File(boolean on) {
        log2File = on;
    }

    static synchronized void write(String level, String tag, String msg, Throwable tr) {
        if (!log2File || dir == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Both stamps come from the same now, so a line written across midnight lands in the file
        // of the day its time shows.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, prefix + "_" + day + ".txt"), true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            // the log file is best effort
        }
    }
}

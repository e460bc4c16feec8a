/*
 * Static helpers: a main-thread check that compares loopers, and a close that ignores null and IO
 * errors.
 */
package com.youku.tv.app.download.utils;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small Android helpers for the download stack: main-thread test and quiet stream closing.
 */
public class AndroidUtils {

    /**
     * Whether the calling thread is the main (UI) thread.
     */
    public static boolean isUIThread() {
        // A thread without a looper gets null from myLooper, so it counts as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}

/*
 * Static helpers whose only shared state is Profile's context. The hardware readers share
 * findLine, which returns the first line of a file that starts with a given prefix.
 */
package com.baseproject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the base layer: network state, MD5, URL encoding, the clock, and the hardware
 * facts read from /proc and /sys (NEON, total memory, top CPU frequency).
 */
public class Util {
    private static final String TAG = "Util";

    /** Whether a network is connected; false before {@link Profile#initProfile} gave a context. */
    public static boolean hasInternet() {
        Context context = Profile.mContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as no internet.
        return info != null && info.isConnected();
    }

    /** MD5 of the UTF-8 bytes, 32 lowercase hex digits. */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "md5 " + e);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "md5 " + e);
        }
        // Either failure returns "" instead of throwing.
        return "";
    }

    /**
     * Another name for md5 that gives the same result.
     */
    public static String getMD5Str(String s) {
        return md5(s);
    }

    /** The current time in milliseconds. */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** UTF-8 URL encoding; "" for null or empty text. */
    public static String URLEncoder(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            // Spaces become + and reserved characters are escaped, so a b&c gives a+b%26c.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Whether the "Features" line of /proc/cpuinfo lists neon. */
    public static boolean isNeonSupportedFromFile() {
        String line = findLine("/proc/cpuinfo", "Features");
        // A plain substring test, so any feature name that contains neon also matches.
        return line != null && line.contains("neon");
    }

    /** MemTotal of /proc/meminfo in kB, 0 when unreadable. */
    public static long getTotalMemoryFromFile() {
        String line = findLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return 0;
        }
        // Keeps only the digits, so MemTotal:  3915124 kB gives 3915124.
        return Long.parseLong(line.replaceAll("[^0-9]", ""));
    }

    /** The top frequency of CPU 0 in kHz, 0 when unreadable. */
    public static long getCpuMaxFreqFromFile() {
        // The empty prefix matches any line, so the file's first line is taken, for example
        // 1804800.
        String line = findLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        if (line == null) {
            return 0;
        }
        return Long.parseLong(line.trim());
    }

    private static String findLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins, and later lines are not read.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException e) {
            Logger.d(TAG, "read " + path + ": " + e);
        } finally {
            // The reader is closed on every path, including the early return and a read error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when the file is missing or unreadable, or when no line has the prefix.
        return null;
    }
}

package com.selrodex.newspm.util;

public class CMethod {
    /**
     * Stays true unless loading throws an Exception or an UnsatisfiedLinkError.
     */
    public static boolean libraryLoaded = true;

    static {
        try {
            System.loadLibrary("jdhso");
        } catch (Exception | UnsatisfiedLinkError e) {
            libraryLoaded = false;
            e.printStackTrace();
        }
    }

    // native heartbeat functions
    public native static void stopHeart(String appKey);

    public native static void heart(final String packageName, final String version, final int verCode, final String guardKey);

}

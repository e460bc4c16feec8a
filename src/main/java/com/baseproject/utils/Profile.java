/*
 * Keeps settings in static fields shared by the whole process. initProfile fills them and builds
 * the image loader over the shared queue, while getRequestQueue creates that queue lazily. The
 * picture settings are only stored here for other code to read.
 */
package com.baseproject.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.baseproject.volley.toolbox.ImageLoader;

/**
 * Process-wide settings of the base layer: the User-Agent sent with every request, the application
 * context, the one request queue and the image loader, and the picture shrinking used on low-memory
 * devices.
 */
public class Profile {
    public static String User_Agent = "";
    public static String TAG = "Youku";
    public static Context mContext;

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static int sCompressRatio = 100;
    private static int sSampleSize = 1;

    /**
     * Keeps the context and User-Agent and builds the request queue (disk cache under the
     * context's cache folder) and the image loader; called once at start.
     */
    public static synchronized void initProfile(String tag, String userAgent, Context context) {
        TAG = tag;
        User_Agent = userAgent;
        // The application context is kept instead of the one passed in, so no shorter-lived
        // context is held in a static field.
        mContext = context.getApplicationContext();
        // An earlier queue, possibly made without a context and so without a disk cache, is
        // stopped and dropped so that the next line builds one with the disk cache.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
            sRequestQueue = null;
        }
        sImageLoader = new ImageLoader(getRequestQueue());
    }

    /** The image loader; null until {@link #initProfile}. */
    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    /**
     * The request queue shared by all requests: with a disk cache under the app's cache folder once
     * the context is known, otherwise without a cache.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            if (mContext != null) {
                // Volley.newRequestQueue creates the disk cache and starts the queue itself.
                sRequestQueue = Volley.newRequestQueue(mContext);
            } else {
                sRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                // A queue built by hand does nothing until it is started.
                sRequestQueue.start();
            }
        }
        return sRequestQueue;
    }

    /** Percentage of its decoded size that each picture keeps (100 = unchanged). */
    public static void setCompressRatio(int ratio) {
        sCompressRatio = ratio;
    }

    public static int getCompressRatio() {
        return sCompressRatio;
    }

    /** Decode pictures at 1/sampleSize of their width and height at most. */
    public static void setSampleSize(int sampleSize) {
        sSampleSize = sampleSize;
    }

    public static int getSampleSize() {
        return sSampleSize;
    }
}

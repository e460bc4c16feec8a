/*
 * Post-processes every successfully decoded bitmap during Volley's parse step. The bitmap is first
 * shrunk by the factor that Profile gives, then passed to an optional callback. The result
 * replaces the decoded bitmap in the success response, together with the original cache entry.
 * Failed parses go back unchanged.
 */
package com.baseproject.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.baseproject.utils.Profile;

/**
 * Volley's image request as the fork uses it: after Volley decodes the picture (within the largest
 * width and height asked), it shrinks it by the sample size and compress ratio of {@link Profile}
 * and hands it to the caller's {@link BitmapHandlerCallBack}, still off the main thread.
 */
public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    /** Turns each decoded picture into the one shown and cached (e.g. rounds its corners). */
    public interface BitmapHandlerCallBack {
        Bitmap bitmapHandler(Bitmap bitmap);
    }

    /**
     * Optional; null skips the callback and returns the scaled bitmap as it is.
     */
    private final BitmapHandlerCallBack mBitmapHandler;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
            BitmapHandlerCallBack bitmapHandler) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        mBitmapHandler = bitmapHandler;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Response<Bitmap> parsed = super.parseNetworkResponse(response);
        // A failed decode returns as it is, so the scaling and the callback only ever see a bitmap
        // that Volley produced.
        if (!parsed.isSuccess()) {
            return parsed;
        }
        Bitmap bitmap = parsed.result;
        // The factor is ratio / 100 / sample size, with sample sizes below 1 treated as 1 so there
        // is no division by zero; e.g. ratio 80 and sample size 2 give 0.4, which turns a 500x300
        // bitmap into 200x120.
        float scale = Profile.getCompressRatio() / 100f / Math.max(1, Profile.getSampleSize());
        // A factor of 1 or more leaves the bitmap untouched, so it is never enlarged.
        if (scale < 1f) {
            // Each side is kept at least 1 pixel, since createScaledBitmap rejects a width or
            // height of 0; true asks for filtered scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        if (mBitmapHandler != null) {
            bitmap = mBitmapHandler.bitmapHandler(bitmap);
        }
        // Reusing the parsed cache entry keeps the HTTP caching of the response.
        return Response.success(bitmap, parsed.cacheEntry);
    }
}

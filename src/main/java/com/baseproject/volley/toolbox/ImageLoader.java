/*
 * Wraps Volley's ImageLoader in an inner Loader whose requests are the fork's ImageRequest, and
 * adapts the results to the fork's listener and container types. A per-call handler reaches
 * makeImageRequest through mPendingHandler, which get sets just before calling Volley and clears
 * afterwards. This works only because Volley builds the request synchronously inside that call.
 * The handler's class name is appended to the cache key and stripped again before the URL is sent
 * or returned.
 */
package com.baseproject.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baseproject.volley.VolleyError;

/**
 * The fork's image loader: Volley's ImageLoader (memory cache, batching of equal requests, disk
 * cache and network of the queue) with the fork's listener types and an optional
 * {@link ImageRequest.BitmapHandlerCallBack} per request. Pictures handled by a callback are kept
 * apart from plain ones in the memory cache. Call from the main thread.
 */
public class ImageLoader {
    /** Separates the callback's name from the URL in memory-cache keys; never sent. */
    private static final String HANDLER_MARK = "#bitmapHandler=";

    private final Loader mLoader;
    /**
     * Set only during a single get call and null at all other times, so a request built outside
     * that window gets no handler.
     */
    private ImageRequest.BitmapHandlerCallBack mPendingHandler;

    public ImageLoader(RequestQueue queue) {
        mLoader = new Loader(queue);
    }

    /** What a caller hears back: first at once (cached picture or none yet), then when loaded. */
    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** One caller's request: its picture once loaded. */
    public class ImageContainer {
        private com.android.volley.toolbox.ImageLoader.ImageContainer mInner;

        public Bitmap getBitmap() {
            // Null until the picture arrives.
            return mInner == null ? null : mInner.getBitmap();
        }

        public String getRequestUrl() {
            // Returns the URL as the caller gave it, without the handler mark.
            return mInner == null ? null : stripMark(mInner.getRequestUrl());
        }

        public void cancelRequest() {
            if (mInner != null) {
                mInner.cancelRequest();
            }
        }
    }

    /**
     * A listener that shows the picture in view (may be null): the default picture while loading,
     * the error picture on failure (0 = leave the view as it is).
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A zero resource id leaves the view as it is.
                if (view != null && errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (view == null) {
                    return;
                }
                // On a cache miss the immediate call has no bitmap, so the default picture shows;
                // the later call then shows the loaded one.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0, null);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight, null);
    }

    /** Loads requestUrl within maxWidth x maxHeight (0 = no limit), passed through bitmapHandler. */
    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight,
            ImageRequest.BitmapHandlerCallBack bitmapHandler) {
        final ImageContainer container = new ImageContainer();
        String key = bitmapHandler == null ? requestUrl : requestUrl + HANDLER_MARK + bitmapHandler.getClass().getName();
        mPendingHandler = bitmapHandler;
        try {
            container.mInner = mLoader.get(key, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                        boolean isImmediate) {
                    // Set before the caller hears back because, for a cached picture, Volley calls
                    // this inside mLoader.get, before get can assign its return value.
                    container.mInner = response;
                    listener.onResponse(container, isImmediate);
                }

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    // Errors are wrapped in the fork's VolleyError before they reach the caller.
                    listener.onErrorResponse(new VolleyError(error));
                }
            }, maxWidth, maxHeight);
        } finally {
            // Cleared even when Volley throws, so a later call never inherits this handler.
            mPendingHandler = null;
        }
        return container;
    }

    private static String stripMark(String url) {
        int i = url == null ? -1 : url.indexOf(HANDLER_MARK);
        return i < 0 ? url : url.substring(0, i);
    }

    /** Volley's loader making the fork's requests, with a memory cache of 1/8 of the heap. */
    private class Loader extends com.android.volley.toolbox.ImageLoader {
        Loader(RequestQueue queue) {
            // The budget is in bytes, to match sizeOf; a 256 MB heap gives 32 MB, and the min
            // keeps the cast within int range.
            super(queue, new BitmapCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)));
        }

        @Override
        protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                ScaleType scaleType, final String cacheKey) {
            // The fetch uses the URL without the mark while cacheKey keeps it, so the result is
            // stored under the handler-specific key.
            return new ImageRequest(stripMark(requestUrl), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    onGetImageSuccess(cacheKey, response);
                }
            }, maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    onGetImageError(cacheKey, error);
                }
            }, mPendingHandler);
        }
    }

    private static class BitmapCache extends LruCache<String, Bitmap>
            implements com.android.volley.toolbox.ImageLoader.ImageCache {
        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts bytes, so the cache limit is a byte budget rather than a number of pictures.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Keys are Volley's cache keys, which include the size limits, so the same URL
            // requested at two sizes is stored twice.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}

/*
 * Binds a URL to the view. Each setImageUrl cancels the view's previous request and blanks the
 * image. Given a URL and a loader, it then starts a new request with a listener built for this
 * view, remembered in mContainer so the next call can cancel it.
 */
package com.baseproject.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baseproject.utils.Profile;

/**
 * An ImageView that shows the picture at a URL, loaded by {@link Profile#getImageLoader()}; with
 * compress on, the picture is decoded no larger than the view.
 */
public class NetworkImageView extends ImageView {
    /**
     * Read only when setImageUrl runs; changing it later does not affect a request already
     * started.
     */
    private boolean mCompress;
    private ImageLoader.ImageContainer mContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCompress(boolean compress) {
        mCompress = compress;
    }

    public void setImageUrl(String url) {
        // Cancelling the old request keeps a late answer for a previous URL from landing in this
        // view.
        if (mContainer != null) {
            mContainer.cancelRequest();
            mContainer = null;
        }
        setImageBitmap(null);
        ImageLoader loader = Profile.getImageLoader();
        if (url == null || url.length() == 0 || loader == null) {
            return;
        }
        // Before layout, getWidth and getHeight are 0, so compress then passes the same 0 limits
        // as compress off.
        int w = mCompress ? getWidth() : 0;
        int h = mCompress ? getHeight() : 0;
        mContainer = loader.get(url, ImageLoader.getImageListener(this, 0, 0), w, h);
    }
}

/*
 * Clips an ImageView's drawing to a rounded rectangle whenever a radius above zero is set. It can
 * load its picture by URL through the shared ImageLoader from Profile. The default resource id is
 * used for the picture shown while loading and on error, so setDefaultImageResId should come
 * before setImageUrl.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;

/**
 * ImageView drawn with rounded corners (radius set by setRectAdius) that can load its picture from
 * a URL through the shared image loader, showing a default picture until it arrives.
 */
public class RoundRectImageView extends ImageView {
    /**
     * A radius of 0 or below means no clipping, and onDraw draws the view as a plain ImageView.
     */
    private float mRadius;
    /**
     * 0 means no default picture; the same id is handed to the loader for both the loading picture
     * and the error picture.
     */
    private int mDefaultResId;
    /**
     * The path and rect are reused on every draw, so no objects are allocated during onDraw.
     */
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRectAdius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setDefaultImageResId(int resId) {
        mDefaultResId = resId;
        // 0 is never a valid resource id, so a 0 only clears the stored default and leaves the
        // current picture alone.
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    public void setImageUrl(String url, int width, int height) {
        // A null or empty URL starts no request and keeps whatever picture is showing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader loader = Profile.getImageLoader();
        // Width and height are the largest size the loader is asked to decode to. The view is
        // updated through the listener, possibly later on the main thread.
        loader.get(url, ImageLoader.getImageListener(this, mDefaultResId, mDefaultResId), width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius > 0) {
            // The rect spans the whole view, so the corners are cut at the view's bounds and
            // padding is not taken into account.
            mRect.set(0, 0, getWidth(), getHeight());
            mClip.reset();
            mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            // save and restore keep the clip to this view's own drawing, so it does not carry over
            // to later drawing on the same canvas.
            canvas.save();
            canvas.clipPath(mClip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

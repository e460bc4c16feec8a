/*
 * Draws a layered background on a SurfaceView: a fill colour, then up to four pictures, then a
 * band over the focused row. setUrlArray loads the pictures through the shared image loader, and
 * each one that arrives triggers a full redraw; setFocusPosition moves the band. Drawing happens
 * only while the surface is valid, so surfaceCreated and surfaceChanged redraw whatever has loaded
 * by then.
 */
package com.youku.tv.app.market.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;

/**
 * Layered background of the subject screen: a colour, the page background, a top picture and
 * left/right pictures, drawn on a surface; the focused grid row is marked with a light band.
 * setUrlArray takes {background_1, top_2, right_3, left_4, background_color}.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Index 0 fills the whole surface, 1 the top quarter, 2 the right fifth and 3 the left fifth
     * below it; a slot stays null until its picture loads.
     */
    private final Bitmap[] mLayers = new Bitmap[4];
    private int mColor = Color.BLACK;
    /**
     * -1 means no band is drawn.
     */
    private int mFocusRow = -1;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MySurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setUrlArray(String[] urls) {
        // Entry 4 sets the colour; an unparsable value falls back to black, and a missing one
        // keeps the previous colour.
        if (urls.length > 4 && !TextUtils.isEmpty(urls[4])) {
            try {
                mColor = Color.parseColor(urls[4]);
            } catch (IllegalArgumentException e) {
                mColor = Color.BLACK;
            }
        }
        // Only the first four entries are picture addresses; an empty one is skipped and leaves
        // that layer's earlier bitmap in place.
        for (int i = 0; i < 4 && i < urls.length; i++) {
            final int layer = i;
            if (TextUtils.isEmpty(urls[i])) {
                continue;
            }
            Profile.getImageLoader().get(urls[i], new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        // Each arriving bitmap, immediate or later, redraws all layers; errors are
                        // ignored and the layer keeps its old picture.
                        mLayers[layer] = response.getBitmap();
                        redraw();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
        // Draws the colour and any loaded layers at once, without waiting for the pictures.
        redraw();
    }

    /** position: the focused grid item; columns: items a row. */
    public void setFocusPosition(int position, int columns) {
        // Example: position 7 with 3 columns gives row 2; columns of 0 or less give -1 and remove
        // the band.
        mFocusRow = columns > 0 ? position / columns : -1;
        redraw();
    }

    private void redraw() {
        SurfaceHolder holder = getHolder();
        // Without a valid surface nothing is drawn; surfaceCreated draws again once it exists.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int w = canvas.getWidth(), h = canvas.getHeight();
            // Drawing order is fixed: colour, full background, top, right, left, then the band on
            // top.
            canvas.drawColor(mColor);
            draw(canvas, mLayers[0], new Rect(0, 0, w, h));
            draw(canvas, mLayers[1], new Rect(0, 0, w, h / 4));
            draw(canvas, mLayers[2], new Rect(w * 4 / 5, h / 4, w, h));
            draw(canvas, mLayers[3], new Rect(0, h / 4, w / 5, h));
            if (mFocusRow >= 0) {
                Paint band = new Paint();
                band.setColor(0x22ffffff);
                // The band steps through three quarter-height rows below the top picture. Example:
                // h = 1080 and row 4 gives 4 % 3 = 1, top = 270 + 270 = 540, band 540 to 810.
                int top = h / 4 + mFocusRow % 3 * h / 4;
                canvas.drawRect(0, top, w, top + h / 4, band);
            }
        } finally {
            // In finally, so the canvas is posted and released even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void draw(Canvas canvas, Bitmap bitmap, Rect to) {
        // Empty and recycled bitmaps are skipped, so a missing layer just leaves what lies beneath
        // it.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, to, mPaint);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

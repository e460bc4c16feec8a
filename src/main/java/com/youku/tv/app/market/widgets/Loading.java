/*
 * Shows a looping frame animation in an ImageView. The animation resource is read once from the
 * layout, or is the default, and is loaded on the first startAnimation; later calls reuse the
 * drawable already set.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.tv.app.market.R;

/**
 * Loading indicator: plays a frame animation (attribute animRes, default the wave animation)
 * between startAnimation() and stopAnimation().
 */
public class Loading extends ImageView {
    private int mAnimRes = R.drawable.wave;

    public Loading(Context context) {
        super(context);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without an animRes attribute the wave default stays. The TypedArray is recycled at once
        // and must not be read after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.loadingViewAnimRes);
        mAnimRes = a.getResourceId(R.styleable.loadingViewAnimRes_animRes, R.drawable.wave);
        a.recycle();
    }

    public void startAnimation() {
        // Sets the resource only when the current drawable is not already an animation. A src from
        // the layout, or one loaded by an earlier start, is therefore reused and its frames are
        // not reloaded.
        if (!(getDrawable() instanceof AnimationDrawable)) {
            setImageResource(mAnimRes);
        }
        // The drawable is read again because mAnimRes may point to something that is not an
        // AnimationDrawable, and then nothing is started.
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    public void stopAnimation() {
        Drawable d = getDrawable();
        // When no animation drawable is set, stopping does nothing, so calling this before
        // startAnimation does no harm.
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }
}

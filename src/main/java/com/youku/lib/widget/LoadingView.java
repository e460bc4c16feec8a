/*
 * Within this class, setAnimationResource installs the drawable and updateRunning makes the only
 * run decision. Attaching, visibility changes and a new resource all re-run that decision. It
 * starts the animation only while the view is shown and holds a window token, and stops it
 * otherwise.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.youku.lib.R;

/**
 * Frame-by-frame loading spinner: shows an animation-list resource (attribute {@code animRes} or
 * {@link #setAnimationResource(int)}) and runs it while the view is visible and attached.
 */
public class LoadingView extends ImageView {

    private AnimationDrawable mAnimation;

    public LoadingView(Context context) {
        // This constructor reads no attributes, so an animation appears only after
        // setAnimationResource.
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.loadingViewAnimRes);
        int res = a.getResourceId(R.styleable.loadingViewAnimRes_animRes, 0);
        a.recycle();
        // A zero id means the attribute was absent; the view then stays empty until
        // setAnimationResource is called.
        if (res != 0) {
            setAnimationResource(res);
        }
    }

    public void setAnimationResource(int animRes) {
        // Stopping first keeps the replaced animation from running on after it leaves the view.
        stop();
        Drawable d = getResources().getDrawable(animRes);
        setImageDrawable(d);
        // Any other drawable is shown still, and a null mAnimation turns updateRunning and stop
        // into no-ops.
        mAnimation = d instanceof AnimationDrawable ? (AnimationDrawable) d : null;
        updateRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    private void updateRunning() {
        if (mAnimation == null) {
            return;
        }
        if (isShown() && getWindowToken() != null) {
            mAnimation.start();
        } else {
            stop();
        }
    }

    private void stop() {
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
    }
}

/*
 * onViewAdded makes the layout the focus listener of every child. onFocusChange builds a new
 * ScaleAnimation for each focus change from the current mConfigure values, so edits to them apply
 * from the next change. A view Animation alters only how the child is drawn, not its bounds, so
 * neighbours never move and the enlarged child overlaps them. The animation listener calls
 * onInvalidateParent at the start and end of each animation.
 */
package com.youku.lib.focuslayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;

/**
 * Absolute-position container that enlarges the focused child with a view Animation (the
 * pre-property-animation way): a centre ScaleAnimation to {@link Configure#mScaleFactor} that
 * stays applied until focus leaves, then one back to normal size. The parent is asked to redraw
 * ({@link #onInvalidateParent()}) at the start and end of each animation, since the enlarged
 * child draws past this layout's bounds.
 */
@SuppressWarnings("deprecation")
public class AnimationFocusLayout extends AbsoluteLayout implements View.OnFocusChangeListener {

    /** Animation settings; subclasses change them in their constructors. */
    public static class Configure {
        /**
         * In milliseconds; used for both the scale-up and the scale-down.
         */
        public long mDuration = 200;
        /**
         * 1.1 draws the focused child 10% larger each way; for example, 200 px wide shows as 220
         * px, centred on the same point.
         */
        public float mScaleFactor = 1.1f;
    }

    public Configure mConfigure = new Configure();

    public AnimationFocusLayout(Context context) {
        super(context);
    }

    public AnimationFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any focus listener the child had when added; a listener set on the child afterwards
     * would replace this one and stop the scaling.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float f = mConfigure.mScaleFactor;
        // The pivot is half the child's width and height, so it grows evenly around its centre.
        // Losing focus always starts from the full factor, even if the scale-up had not finished.
        ScaleAnimation anim = hasFocus
                ? new ScaleAnimation(1f, f, 1f, f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(f, 1f, f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(mConfigure.mDuration);
        // Only the scale-up keeps its last frame. The scale-down has no fill, so the child is
        // drawn at normal size once it ends.
        anim.setFillAfter(hasFocus);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onInvalidateParent();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onInvalidateParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim);
        // Redraws this layout as well as the child.
        invalidate();
    }

    /** Redraws the area around this layout; subclasses widen it to further ancestors. */
    protected void onInvalidateParent() {
        // Only the direct parent is redrawn; when the parent is not a View, for example at the
        // window root, nothing happens.
        if (getParent() instanceof View) {
            ((View) getParent()).invalidate();
        }
    }
}

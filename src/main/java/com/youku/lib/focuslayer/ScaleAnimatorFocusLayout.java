/*
 * animate() changes the child's real scaleX and scaleY, which stay set after the animation ends.
 * The pivot is the child's own, its centre unless changed. The layout is the listener of every
 * animation it starts and forwards only the start to the protected onAnimationStart hook. doScalUp
 * and doScalDown are protected so subclasses can change the animation itself.
 */
package com.youku.lib.focuslayer;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Absolute-position container that enlarges the focused child with a property animation
 * (scaleX/scaleY to {@link Configure#mScaleFactor} over {@link Configure#mDuration} ms) and
 * shrinks it back when it loses focus. Every child added gets this layout as its focus listener.
 */
@SuppressWarnings("deprecation")
public class ScaleAnimatorFocusLayout extends AbsoluteLayout implements View.OnFocusChangeListener,
        Animator.AnimatorListener {

    /** Animation settings; subclasses change them in their constructors. */
    public static class Configure {
        public long mDuration = 200;
        public float mScaleFactor = 1.1f;
    }

    public Configure mConfigure = new Configure();

    public ScaleAnimatorFocusLayout(Context context) {
        super(context);
    }

    public ScaleAnimatorFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimatorFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Replaces any focus listener the child had when added; a listener set on the child later
        // would stop the scaling.
        child.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Each call starts a property animation from the child's current scale, so a quick
            // focus change turns back from wherever the last one stopped.
            doScalUp(v);
        } else {
            doScalDown(v);
        }
    }

    protected void doScalUp(View v) {
        // For example, with 1.1 a 300 px child is drawn 330 px wide after 200 ms; its layout
        // bounds do not change.
        v.animate().scaleX(mConfigure.mScaleFactor).scaleY(mConfigure.mScaleFactor)
                .setDuration(mConfigure.mDuration).setListener(this).start();
    }

    protected void doScalDown(View v) {
        // Always returns to exactly 1, whatever factor was used on the way up.
        v.animate().scaleX(1f).scaleY(1f).setDuration(mConfigure.mDuration).setListener(this).start();
    }

    /** Called when a scale animation starts, before the Animator callback returns. */
    protected void onAnimationStart() {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Fires for every scale-up and scale-down this layout starts, because both register the
        // layout as listener.
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

/*
 * Both startScroll overloads end in the five-argument super call with mDuration, so any duration a
 * caller passes is dropped. The interpolator goes to Scroller unchanged, and mDuration is set in
 * the constructor.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that ignores the duration a ViewPager asks for and always scrolls over a fixed
 * duration, so page turns on a TV run at one even speed.
 */
public class CustomSpeedScroller extends Scroller {

    protected int mDuration;

    public CustomSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}

/*
 * Makes a pager scroll at a set pace by fixing the duration on the inherited CustomSpeedScroller.
 * The duration starts at 250 ms, and setTime replaces it.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import com.youku.lib.widget.CustomSpeedScroller;

/**
 * Scroller whose scrolls always last the time set with setTime, whatever duration the pager asks
 * for (used by ImageCycleView to pace its carousel).
 */
public class FixedSpeedScroller extends CustomSpeedScroller {

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        // 250 is the duration in milliseconds until setTime is called.
        super(context, interpolator, 250);
    }

    public void setTime(int ms) {
        // Only overwrites the inherited mDuration field; nothing here clamps it, so a zero or
        // negative value is stored as given.
        mDuration = ms;
    }
}

/*
 * setSelectedIndeed drives the marquee through TextView's selected state. The same flag makes
 * isFocused answer true while it is set, whatever the view's real focus.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose one-line text scrolls (marquee) only while it is "selected indeed": the video
 * block turns the marquee on when its poster gets focus and off when focus leaves, independent of
 * the view's own focus.
 */
public class MarqueeTextView extends TextView {

    private boolean mSelectedIndeed;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts (true) or stops (false) the marquee of a one-line text. */
    public void setSelectedIndeed(boolean selected) {
        mSelectedIndeed = selected;
        // Ellipsize is set only when turning on; turning off leaves MARQUEE in place and relies on
        // setSelected(false) to stop the scrolling.
        if (selected) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee without limit.
            setMarqueeRepeatLimit(-1);
        }
        setSelected(selected);
    }

    @Override
    public boolean isFocused() {
        // The marquee runs only for a focused or selected view; report focus while selected.
        return mSelectedIndeed || super.isFocused();
    }
}

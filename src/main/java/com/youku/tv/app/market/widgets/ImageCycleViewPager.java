/*
 * Adds no behaviour to the support ViewPager; the two constructors only pass through, so code can
 * create the carousel pager and a layout can inflate it.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the ImageCycleView carousel: a support ViewPager that a layout can name.
 */
public class ImageCycleViewPager extends ViewPager {

    public ImageCycleViewPager(Context context) {
        super(context);
    }

    public ImageCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

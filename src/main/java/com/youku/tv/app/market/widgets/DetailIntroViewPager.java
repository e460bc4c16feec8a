/*
 * Adds no behaviour to the support ViewPager. The two constructors pass through unchanged: the
 * first lets code create the pager, and the second lets a layout inflate it with its attributes.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the intro pictures and video on the detail screen: a support ViewPager that a layout
 * can name.
 */
public class DetailIntroViewPager extends ViewPager {

    public DetailIntroViewPager(Context context) {
        super(context);
    }

    public DetailIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

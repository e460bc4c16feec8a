/*
 * Adds no behaviour to the platform HorizontalScrollView; it passes the three standard view
 * constructors through. Code, plain layouts and styled layouts can all create it, and subclasses
 * inherit the platform's scrolling unchanged.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view base of HScrollViewWithFadingEdge (a port of the platform's
 * HorizontalScrollView to old releases; here the platform class itself).
 */
public class HorizontalScrollView_Donut extends HorizontalScrollView {

    public HorizontalScrollView_Donut(Context context) {
        super(context);
    }

    public HorizontalScrollView_Donut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView_Donut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Focus search calls addFocusables to collect candidates; while the switch is off, the support
 * pager's own rule applies. While it is on, every visible child page adds its focusables, so a
 * D-pad move can land on a page held off screen. A pager set to FOCUS_BLOCK_DESCENDANTS still
 * offers none.
 */
package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Support ViewPager whose focus search can, on demand, see the focusable views of every page it
 * holds, not only the current one: a subclass returns true from
 * {@link #addAllFocusableViewInOtherPage()} while D-pad focus may cross to a neighbouring page.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether focus search includes views on pages other than the current one. */
    public boolean addAllFocusableViewInOtherPage() {
        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Checked on every focus search, so a subclass can turn it on and off at run time.
        if (!addAllFocusableViewInOtherPage()) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        // A group that blocks descendants offers none of them, as the platform rule does.
        if (getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Invisible and gone pages are skipped; only pages the pager currently holds as
            // children are searched.
            if (child.getVisibility() == VISIBLE) {
                child.addFocusables(views, direction, focusableMode);
            }
        }
    }
}

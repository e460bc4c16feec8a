/*
 * Grid layout manager that raises small horizontal child shifts to a fixed minimum step, while its
 * other overrides delegate unchanged. mOffset starts at 40, and setOffset never lets it go lower.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalLayoutManager extends GridLayoutManager {
    private static final String TAG = HorizontalLayoutManager.class.getSimpleName();

    private int mOffset = 40;
    private int mTotalCount;

    public HorizontalLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HorizontalLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        if ( mOffset > 0 ) {
            // Shifts smaller than half of mOffset become a full mOffset in the same direction.
            // With 40, dx -5 becomes -40 and dx 15 becomes 40, while 20, 30 and 0 pass through
            // unchanged.
            if ( dx < 0 && dx > (-mOffset / 2) ) {
                dx = -mOffset;
            }
            if ( dx > 0 && dx < (mOffset / 2) ) {
                dx = mOffset;
            }
        }
        super.offsetChildrenHorizontal(dx);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View result = super.onFocusSearchFailed(focused, direction, recycler, state);

        return result;
    }

    /**
     * Anything below 40 is raised to 40, so the threshold used in offsetChildrenHorizontal is at
     * least 20 pixels.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        if (mOffset < 40 ) {
            mOffset = 40;
        }
    }

    public void setTotalCount(int count) {
        mTotalCount = count;
    }
}

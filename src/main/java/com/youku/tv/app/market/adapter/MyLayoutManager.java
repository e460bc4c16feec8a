/*
 * Grid layout manager that turns small upward vertical shifts into a shift of exactly mOffset
 * pixels, while its other scrolling calls go straight to GridLayoutManager.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

public class MyLayoutManager extends GridLayoutManager {
 
    private static final String TAG = MyLayoutManager.class.getSimpleName();
    private int mOffset= 30;
    
    public MyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    
    public MyLayoutManager(Context context, int spanCount, int orientation,
            boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 向上只移动了很小的距离时（小于mOffset的一半），改为移动mOffset
     */
    @Override
    public void offsetChildrenVertical(int dy) {
        Log.d(TAG, "offsetChildrenVertical, dy = " + dy);
        if (mOffset > 0) {
            // Example: with mOffset 30, a dy of -10 becomes -30, while -20 lies beyond -15 and
            // passes unchanged, as do downward shifts.
            if ( (dy < 0) && (dy > - (mOffset / 2)) ) {
                dy = -mOffset;
            }
        }
        super.offsetChildrenVertical(dy);
    }

    /**
     * Values below 20 are raised to 20, so the offset stays positive after any call.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        if (mOffset < 20) {
            mOffset = 20;
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }

}

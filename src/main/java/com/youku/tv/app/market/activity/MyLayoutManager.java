/*
 * A GridLayoutManager that enlarges small upward child shifts to a fixed offset; everything else
 * is passed straight to the parent.
 */
package com.youku.tv.app.market.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

public class MyLayoutManager extends GridLayoutManager {

    private static final String TAG = MyLayoutManager.class.getSimpleName();

    /**
     * Starts at 30. setOffset never lets it drop below 20.
     */
    private int mOffset = 30;

    public MyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyLayoutManager(Context context, int spanCount, int orientation,
                           boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        // With mOffset 30, the threshold is -15: dy -10 becomes -30, while dy -15 and any positive
        // dy stay as they are.
        Log.d(TAG, "offsetChildrenVertical, dy = " + dy);
        // small upward shifts (less than half the offset) are widened to the full offset
        super.offsetChildrenVertical(mOffset > 0 && dy < 0 && dy > -mOffset/2 ? -mOffset : dy);
    }

    /**
     * For example, setOffset(5) stores 20 and setOffset(40) stores 40.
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

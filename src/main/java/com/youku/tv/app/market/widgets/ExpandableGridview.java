/*
 * Grows a GridView to the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself. After every layout pass it calls an optional listener, which can then
 * act on child views that are now in place. setUserSelection is a plain pass-through to
 * setSelection.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows (for grids inside scrolling screens and dialogs); tells a
 * listener when a layout pass is over; setUserSelection selects the item the user acted on.
 */
public class ExpandableGridview extends GridView {
    /**
     * Null until setLayoutCompleteListener is called, and onLayout then skips the call.
     */
    private AppListDialog.LayoutCompleteListener mLayoutCompleteListener;

    public ExpandableGridview(Context context) {
        super(context);
    }

    public ExpandableGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutCompleteListener(AppListDialog.LayoutCompleteListener listener) {
        mLayoutCompleteListener = listener;
    }

    /** Selects the position the user acted on, so focus comes back to it. */
    public void setUserSelection(int position) {
        setSelection(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the bits a MeasureSpec keeps for
        // size. With AT_MOST, GridView lays out every row and reports their summed height. Any
        // height limit from the parent is ignored; only the width spec is passed on.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener runs after super.onLayout, so the children have their final positions when
        // it is told.
        super.onLayout(changed, l, t, r, b);
        if (mLayoutCompleteListener != null) {
            mLayoutCompleteListener.onComplete();
        }
    }
}

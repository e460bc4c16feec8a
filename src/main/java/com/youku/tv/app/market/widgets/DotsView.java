/*
 * Horizontal row of dot images used as a position indicator. setDotCount appends ImageViews until
 * the child count reaches the count. setSelectDot sets the chosen dot's drawable level to 1 and
 * the previously chosen one back to 0, so each call changes at most two dots.
 */
package com.youku.tv.app.market.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.tv.app.market.R;

public class DotsView extends LinearLayout {

    private static final int LEVEL_NOR = 0;
    private static final int LEVEL_SELECT = 1;

    private int dotCount;
    /**
     * Starts at 0 even before any dot exists, so the first selection also resets dot 0.
     */
    private int lastSelectIndex = 0;

    public DotsView(Context context) {
        super(context);
        init();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public DotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation( HORIZONTAL);
    }

    public int getDotCount() {
        return dotCount;
    }

    /**
     * Only grows the row. With 5 dots, setDotCount(3) stores 3 but all 5 views stay, and
     * getDotCount then disagrees with the child count.
     */
    public void setDotCount( int dotCount) {
        this.dotCount = dotCount;
        int dotOrigin = getChildCount();
        if( dotOrigin < dotCount){
            int count = dotCount - dotOrigin;
            for( int i = 0; i< count; i++){
                addDot();
            }
        }
    }


    private void addDot(){
        ImageView iv = new ImageView(getContext());
        LayoutParams layoutParams = new LinearLayout.LayoutParams( android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dimension is converted to pixels and truncated; because both sides get it,
        // neighbouring dots sit twice that far apart.
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.px36);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.px36);
        iv.setImageResource(R.drawable.dot);
        addView(iv, layoutParams);
    }

    public void setSelectDot(int location){
        int dotOrigin = getChildCount();
        // An out-of-range location is ignored and the current selection stays as it was.
        if( location >= dotOrigin || location < 0 )return;

        // The stored index is checked against the current child count before it is reused, since
        // children may have been removed from this layout since then.
        if( lastSelectIndex >= 0 && lastSelectIndex < dotOrigin){
            ImageView iv = (ImageView) getChildAt(lastSelectIndex);
            iv.setImageLevel( LEVEL_NOR );
        }

        ImageView iv = (ImageView) getChildAt(location);
        iv.setImageLevel( LEVEL_SELECT );
        lastSelectIndex = location;
    }
}

/*
 * RelativeLayout whose buildLayer override catches any exception thrown while building the layer,
 * prints its stack trace and returns normally, so the failure never reaches the caller.
 */
package com.youku.tv.app.market.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HomeItemContainer extends RelativeLayout {

    public HomeItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemContainer(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("NewApi")
    public void buildLayer() {
        try {
            super.buildLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

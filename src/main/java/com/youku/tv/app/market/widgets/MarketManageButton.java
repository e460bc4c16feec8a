/*
 * A Button that reports each focus search direction to an optional callback before running the
 * default search. The callback only learns the direction and cannot change the returned view,
 * which always comes from Button's own focusSearch.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MarketManageButton extends Button {
    private MarketButtonFocusSearchCallback focusSearchCallback;
    public MarketManageButton(Context context) {
        super(context);
    }

    public MarketManageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketManageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public interface MarketButtonFocusSearchCallback {
        public void focusSearch(int direction);
    }
    
    public void setCallback(MarketButtonFocusSearchCallback callback) {
        focusSearchCallback = callback;
    }
    
    /**
     * The callback runs first, so any view changes it makes are already in place when the default
     * search runs.
     */
    @Override
    public View focusSearch(int direction) {
        if (null != focusSearchCallback) {
            focusSearchCallback.focusSearch(direction);
        }
        return super.focusSearch(direction);
    }
}

/*
 * NoProgressAppView variant whose registerObserver and removeObserver hooks do nothing and whose
 * getDrawableIdByPkgName returns 0 for every package name; layout and icon loading come unchanged
 * from its parent.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class LocalAppView extends NoProgressAppView {

    public LocalAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalAppView(Context context) {
        super(context);
    }

    @Override
    protected void registerObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected int getDrawableIdByPkgName(String packageName) {
        return 0;
    }
}

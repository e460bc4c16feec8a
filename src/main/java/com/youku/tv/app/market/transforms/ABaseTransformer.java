/*
 * Adapts ViewPager's PageTransformer to an onTransform hook that subclasses implement, passing
 * each page and its position through unchanged.
 */
package com.youku.tv.app.market.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the carousel page transformers: transformPage hands each page and its position to
 * onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}

/*
 * Page transform that pivots each view on its left edge for negative positions and on its right
 * edge otherwise, fading it linearly: position -0.25 gives alpha 0.75, and position 0.5 gives
 * alpha 0.5.
 */
package com.youku.tv.app.market.transforms;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer extends ABaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
		ViewHelper.setAlpha(view, position < 0 ? 1f + position : 1f - position);
	}
}

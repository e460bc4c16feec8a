/*
 * A RelativeLayout whose buildLayer swallows IllegalStateException, so a failed layer build leaves
 * the view without a layer instead of throwing.
 */
package com.youku.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedRelativeLayout extends RelativeLayout {

	public FixedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("NewApi")
	@Override
	public void buildLayer() {
		try {
		super.buildLayer();
		}catch (IllegalStateException e){
			// layer could not be built; ignored
		}
	}

}

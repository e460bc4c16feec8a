/*
 * Reuses TimeView's per-minute clock and formatting and changes only the inflated layout, to
 * time_simple, through getContentRes.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.lib.R;

public class TimeView_Simple extends TimeView {

	public TimeView_Simple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected int getContentRes() {
		return R.layout.time_simple;
	}

}

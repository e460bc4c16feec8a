/*
 * Shows a loading view at one fixed size, whatever the parent allows. Each constructor reads the
 * width and height from dimension resources once, and onMeasure reports that pair on every layout
 * pass.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.lib.R;

public class PageLoadingView extends LoadingView {

	private Context mContext;
	
	private int mLoadingWidth;
	private int mLoadingHeight;

	public PageLoadingView(Context context) {
		super(context);
		mContext = context;
		mLoadingWidth = getResources().getDimensionPixelOffset(R.dimen.px111);
		mLoadingHeight = getResources().getDimensionPixelOffset(R.dimen.px105);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLoadingWidth = getResources().getDimensionPixelOffset(R.dimen.px111);
		mLoadingHeight = getResources().getDimensionPixelOffset(R.dimen.px105);
	}
	
	public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLoadingWidth = getResources().getDimensionPixelOffset(R.dimen.px111);
		mLoadingHeight = getResources().getDimensionPixelOffset(R.dimen.px105);
	}
	
    /**
     * Ignores both measure specs, so the parent's limits and the layout's own width and height
     * never change the size. The view is always the pixel offsets of the two dimension resources.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	setMeasuredDimension(mLoadingWidth, mLoadingHeight);
    }
    
    private int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}

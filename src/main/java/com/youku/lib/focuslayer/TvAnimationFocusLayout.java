/*
 * A focus layout that enables a custom child drawing order so the focused child is drawn last,
 * above its siblings, and that also invalidates a view three ancestors up whenever it invalidates
 * its parent.
 */
package com.youku.lib.focuslayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/***********************************************************************
// @fn    : TvAnimationFocusLayout
// @brief : TV中专用的focus布局，效果使用动画
// @retval: None
***********************************************************************/
public class TvAnimationFocusLayout extends AnimationFocusLayout {
	private static final String TAG = TvAnimationFocusLayout.class.getSimpleName();

	public TvAnimationFocusLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TvAnimationFocusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TvAnimationFocusLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Without this flag the framework ignores getChildDrawingOrder and draws children in index
		// order.
		setChildrenDrawingOrderEnabled(true);
	}


	/**
	 * 继承此方法并可视需要更改ViewGroup中Child 的Focus顺序的绘制次序
	 * 
	 * @param childCount
	 *            该ViewGroup中Child 的总数(含未被绘制的)
	 * @param i
	 *            正绘制第几个View
	 * @return 返回i表示不改变现有次序，否则再return其它int数值，决定哪个View被绘制在时间i
	 */
	protected int getChildDrawingOrder(int childCount, int i) {
		int index = i;
			View focus = getFocusedChild();
			int idx = indexOfChild(focus);
			int count = getChildCount();
			// 获得焦点的子View放到最后绘制，其后的子View依次前移
			if (idx >= 0) {
				// With 4 children and the focused one at index 1, draw steps 0..3 map to children
				// 0, 2, 3, 1; with no focused child idx is -1 and the order is unchanged.
				if (i == count - 1) {
					index = idx;
				} else if (i < idx) {
					index = i;
				} else {
					index = i + 1;
				}
			}
		return index;

	}
	
	@Override
	protected void onInvalidateParent() {
		super.onInvalidateParent();
		// Expects at least three ancestors above this layout; the third one up is the view
		// redrawn.
		View v = (View)this.getParent().getParent().getParent();
		v.invalidate();
	}
}

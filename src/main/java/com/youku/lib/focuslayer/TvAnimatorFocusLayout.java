/*
 * A TV focus layout built on the scale animator layout: it sets a 200 duration and a 1.1 scale
 * factor, draws the focused child last so it stays above its siblings, and can hand focus back to
 * a remembered child once. Callers store a child view id under TAG_RESTORE_FOCUS_VIEW; the next
 * forward focus request tries that view first and then clears the tag. It also redraws itself when
 * an animator starts and again when it ends.
 */
package com.youku.lib.focuslayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.youku.lib.R;

/***********************************************************************
// @fn    : TvAnimatorFocusLayout
// @brief : TV中专用的focus布局，效果使用动画
// @retval: None
***********************************************************************/
public class TvAnimatorFocusLayout extends ScaleAnimatorFocusLayout {
	private static final String TAG = TvAnimatorFocusLayout.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_TRACE = false;
	/**
	 * True between an animator start and its end; stops repeated start or end callbacks from
	 * invalidating more than once per transition.
	 */
	private boolean mStart = false;
	private static final boolean ENABLE_HARDWARE_ACC = false;
	/**
	 * Tag key whose value, when set, is the id of the child to give focus to on the next forward
	 * focus request.
	 */
	public static final int TAG_RESTORE_FOCUS_VIEW = R.id.TAG_RESTORE_FOCUS_VIEW;
	public static final boolean DEBUG_RESTORE_FOCUS_WHEN_REFRESH_HOME_DATA = false;

	public TvAnimatorFocusLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TvAnimatorFocusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TvAnimatorFocusLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		mConfigure.mDuration = 200;
		mConfigure.mScaleFactor = 1.1f;
		setChildrenDrawingOrderEnabled(true);

		// Turns off drawing caches for this layout and its children, so each frame draws the
		// children directly.
		setDrawingCacheEnabled(false);
		setChildrenDrawnWithCacheEnabled(false);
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
		// The focused child is moved to the last draw step only while this layout has focus;
		// otherwise the mapping is the same as in TvAnimationFocusLayout.
		if (hasFocus()) {
			View focus = getFocusedChild();

			int idx = indexOfChild(focus);

			int count = getChildCount();
			if (idx >= 0) {
				if (i == count - 1) {
					index = idx;
				} else if (i < idx) {
					index = i;
				} else {
					index = i + 1;
				}
			}
		}
		return index;

	}
	
	public void buildDrawingCache(boolean autoScale) {
		super.buildDrawingCache(autoScale);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		boolean gotFocus = false;
		
		Object tag = getTag(TAG_RESTORE_FOCUS_VIEW);
		
		// 有记录的待恢复View时，向前移动焦点优先交给该View，且只恢复一次
		if (tag != null) {
			int restoreFocusViewid = ((Integer) tag).intValue();
			View restoreView = findViewById(restoreFocusViewid);
			// The restore applies only to FOCUS_FORWARD and positive ids; the tag is reset to -1
			// whether or not focus was taken, so a failed restore is not retried and the request
			// falls through to the normal focus search.
			if (restoreView != null && direction == FOCUS_FORWARD && restoreFocusViewid > 0) {
				gotFocus = restoreView.requestFocus();
				setTag(TAG_RESTORE_FOCUS_VIEW, -1);
				if (gotFocus) {
					return gotFocus;
				}
			}
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		if(!mStart){
			mStart = true;
			invalidate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if(mStart){
			mStart = false;
			invalidate();
		}
	
	}
	
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect rect) {
		ViewParent parent;

		parent = super.invalidateChildInParent(location, rect);
		return parent;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}

/*
 * Horizontal scroll view that reports fling and idle states by polling its scroll offset, uses a
 * fixed fading-edge length, and drops off-screen children from focus search. startTimer stores
 * getScrollX in currentX and posts scrollRunnable. Each run compares the offset with the stored
 * one: while it keeps changing, the run reports FLING and posts itself again; once it holds still
 * for one scrollDealy interval, it reports IDLE and stops. The registered ScrollViewListener
 * receives each state, and stopTimer cancels any pending run.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;

/**
 * 带功能的ScrollView
 * 1.监听水平滚动状态
 */
public class HScrollViewWithFadingEdge extends HorizontalScrollView_Donut {
    private static final String TAG = HScrollViewWithFadingEdge.class.getSimpleName();
    /**
     * Fading-edge length in pixels, returned by getHorizontalFadingEdgeLength no matter what the
     * XML sets.
     */
    private static int DEFAULT_FADING_EDGE_LENGTH = 200;
    private int fadingEdgeLength;
    private Rect mTempRect;
    /**
     * Scroll offset seen at the previous poll; startTimer overwrites the initial value before any
     * comparison is made.
     */
    private int currentX = -9999999;
    enum ScrollType {
        IDLE, // 闲置状态
        FLING // 滚动的状态
    }

    private ScrollType scrollType = ScrollType.IDLE;
    /**
     * Polling interval in milliseconds between offset checks.
     */
    private int scrollDealy = 100;
    private ScrollViewListener scrollViewListener;
    /**
     * Set true only through setTimer; the idle branch of scrollRunnable and stopTimer clear it.
     */
    private boolean isTimer = false;
    private Handler mHandler;

    public HScrollViewWithFadingEdge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HScrollViewWithFadingEdge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public HScrollViewWithFadingEdge(Context context) {
        this(context, null);
        init();
    }

    private void init() {
        fadingEdgeLength = DEFAULT_FADING_EDGE_LENGTH;
        mTempRect = new Rect();
        setFocusable(false);
        mHandler = new TimerHandler(this);
    }

    @Override
    public int getMaxScrollAmount() {
        return super.getMaxScrollAmount();
    }

    @Override
    public int getHorizontalFadingEdgeLength() {
        // Replaces the configured edge length with fadingEdgeLength, 200 px unless changed.
        return fadingEdgeLength;
    }

    /**
     * Lets the base class collect candidates, then walks the list backwards so that removals don't
     * shift entries still to be visited; views that are not inside this scroll view are always
     * kept.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);

        // Drop descendants of this scroll view that lie outside the visible area.
        final int count = views.size();
        for (int i = count - 1; i >= 0; i--) {
            final View view = views.get(i);

            if (ViewUtil.isParentOf(this, view)) {
                if (!isWithinDeltaOfScreen(view, 0)) {
                    Logger.d(TAG, "remove view: " + view);
                    views.remove(i);
                }
            }
        }
    }

    /**
     * Maps the view's drawing rect into this view's content coordinates and tests horizontal
     * overlap with the visible span [scrollX, scrollX + width], widened by delta on each side.
     * With scrollX 500 and width 1280, a child at 1900..2100 fails the test for delta 0, since
     * 1900 > 1780.
     */
    protected boolean isWithinDeltaOfScreen(View view, int delta) {
        view.getDrawingRect(mTempRect);
        offsetDescendantRectToMyCoords(view, mTempRect);

        return (mTempRect.right + delta) >= getScrollX()
                && (mTempRect.left - delta) <= (getScrollX() + getWidth());
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private Runnable scrollRunnable = new Runnable() {

        public void run() {
            // The same offset across one interval means the scroll has settled.
            if (getScrollX() == currentX) {
                isTimer = false;
                Log.d(TAG, "停止滚动");
                scrollType = ScrollType.IDLE;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(scrollType);
                }
            } else {
                Log.d(TAG, "Fling。。。。。");
                scrollType = ScrollType.FLING;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(scrollType);
                }
                // Store the new offset before reposting, so the next run measures movement over
                // the latest interval only.
                currentX = getScrollX();
                mHandler.postDelayed(this, scrollDealy);
            }
        }
    };

    public void startTimer() {
        // Removing first keeps a single polling chain when startTimer is called repeatedly.
        mHandler.removeCallbacks(scrollRunnable);
        currentX = getScrollX();
        mHandler.postDelayed(scrollRunnable, scrollDealy);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(scrollRunnable);
        isTimer = false;
    }

    public interface ScrollViewListener {

        void onScrollChanged(ScrollType scrollType);
    }

    public boolean isTimer() {
        return isTimer;
    }

    public void setTimer(boolean isScroll) {
        this.isTimer = isScroll;
    }
 
    /**
     * Handler used only to post scrollRunnable; its message callback does nothing.
     */
    private static class TimerHandler extends YoukuHandler<HScrollViewWithFadingEdge>{
	@SuppressWarnings("unused")
	public TimerHandler(HScrollViewWithFadingEdge module) {
		super(module);
	}
	@Override
	public void handleYKMessage(HScrollViewWithFadingEdge object, Message msg) {	
	}
   }
}

/*
 * Abstract base for pages held in a ViewPager. Each lifecycle callback first calls the support
 * Fragment version and then logs the callback name under one tag. Key events arrive through
 * KeyEventListener. setScroller swaps the pager's private scroller by reflection to change paging
 * speed. Subclasses supply setViewPager and setFocus, and viewPager must be assigned before
 * setScroller is called.
 */
package com.youku.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.youku.lib.util.DeviceUtil;
import com.youku.lib.util.KeyEventListener;
import com.youku.lib.widget.CustomSpeedScroller;
import com.youku.logger.utils.Logger;

import java.lang.reflect.Field;

public abstract class PageFragment extends Fragment implements
		KeyEventListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(TAG, "==onCreate==");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e(TAG, "==onDestroy==");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.e(TAG, "==onDestroyView==");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.e(TAG, "==onDetach==");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e(TAG, "==onPause==");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e(TAG, "==onResume==");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.e(TAG, "==onSaveInstanceState==");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.e(TAG, "==onStart==");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.e(TAG, "==onStop==");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.e(TAG, "==onAttach==");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.e(TAG, "==onActivityCreated==");
	}

	/**
	 * 设置当前的fragment
	 * 
	 * @param fragmentIndex
	 */
	public abstract void setViewPager(int fragmentIndex);

	/**
	 * Logs the key code and returns the same constant for every key, so neither keyCode nor event
	 * affects the result.
	 */
	@Override
	public int OnKeyEvent(int keyCode, KeyEvent event) {
		Logger.e(TAG, "===OnTabFocusMove===="+keyCode);
		return 240;
	}

	/**
	 * Reports every key-up as handled by returning true, without looking at the key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return true;
	}

	private final static String TAG = "PageFragment";

	/**
	 * Public holder for a focused view and a selected index; they start as null and 0 until a
	 * caller fills them in.
	 */
	public FocusView mFocusView = new FocusView();

	protected ViewPager viewPager;

	public class FocusView {
		public View focusView;
		public int selectIndex;
	}

	/**
	 * Reaches ViewPager's private mScroller field by reflection and replaces it. If viewPager is
	 * still null, setting the instance field throws; that exception is caught and printed, and no
	 * scroller is installed.
	 */
	private void setScroller(int mDuration) {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			// Replace the ViewPager's private scroller to control paging speed
			mScroller = new CustomSpeedScroller(getActivity(),
					new AccelerateInterpolator(), mDuration);

			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private CustomSpeedScroller mScroller = null;

	/**
	 * Uses a duration of 500, the same value on both branches of the device check, and installs it
	 * through setScroller(int).
	 */
	public void setScroller() {
		int duration = 500;
		if (DeviceUtil.isXiaoMi()) {
			duration = 500;
		}
		setScroller(duration);
	}
	
	/**
	 * Does nothing by default, so pages without a top bar can ignore the callback.
	 */
	public void setTopBarCallback(TopBarCallback topBarCallback){}
	
	
	/**
	 * Lets a page ask its host to show, hide or reset a top bar.
	 */
	public interface TopBarCallback{
		public void showTopBar();
		public void hideTopBar();
		public void resetTopBar();
	}

	public abstract void setFocus();
}

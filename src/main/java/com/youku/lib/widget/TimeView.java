/*
 * Shows the current date, time and weekday in inflated TextViews and refreshes them once a minute
 * while the view is attached. onAttachedToWindow draws at once and starts ClockHandler, which
 * calls updateClock and then reschedules itself for the start of the next minute.
 * onDetachedFromWindow stops that chain. Subclasses change only the layout, through getContentRes.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.lib.R;

import java.util.Calendar;
import java.util.Date;

public class TimeView extends FrameLayout {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = TimeView.class.getSimpleName();
	private TextView mYear, mMonth, mDay, mHour, mMinute, mWeek;
	private String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private ClockHandler mClockUpdater;



	/**
	 * getContentRes is called here, inside the superclass constructor, so an override runs before
	 * the subclass's own fields are initialised and must not read them.
	 */
	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getContentRes(), this);
		mYear = (TextView) findViewById(R.id.system_year);
		mMonth = (TextView) findViewById(R.id.system_month);
		mDay = (TextView) findViewById(R.id.system_day);
		mHour = (TextView) findViewById(R.id.system_hour);
		mMinute = (TextView) findViewById(R.id.system_minute);
		mWeek = (TextView) findViewById(R.id.system_week);

		mClockUpdater = new ClockHandler(this);
	}
	
	protected int getContentRes() {
		return R.layout.time;
	}
	
	/**
	 * Each view is null-checked, so a layout from getContentRes may leave out any of them.
	 * Calendar.MONTH counts from zero, hence the +1: March gives 3 and prints "03/".
	 */
	void updateClock() {
		Calendar mSyscurrentTime = Calendar.getInstance();
		mSyscurrentTime.setTime(new Date());
		final int mSysYear = mSyscurrentTime.get(Calendar.YEAR);
		final int mSysMonth = mSyscurrentTime.get(Calendar.MONTH) + 1;
		final int mSysDay = mSyscurrentTime.get(Calendar.DAY_OF_MONTH);
		final int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
		final int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);
		final int mSysWeek = mSyscurrentTime.get(Calendar.DAY_OF_WEEK);
	
		if (mYear != null) {
			mYear.setText(String.format("%4d/", mSysYear));
		}
		if (mMonth != null) {
			if (mSysMonth < 10)
				mMonth.setText(String.format("0%d/", mSysMonth));
			else
				mMonth.setText(String.format("%2d/", mSysMonth));
		}
		if (mDay != null) {
			if (mSysDay < 10)
				mDay.setText(String.format("0%d", mSysDay));
			else
				mDay.setText(String.format("%2d", mSysDay));
		}
		// Hours are space-padded, not zero-padded: 9 prints " 9:" and 14 prints "14:".
		if (mHour != null) {
			mHour.setText(String.format("%2d:", mSyshour));
		}
		if (mMinute != null) {
			if (mSysminute < 10)
				mMinute.setText(String.format("0%d", mSysminute));
			else
				mMinute.setText(String.format("%2d", mSysminute));
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the seven-entry array:
		// Wednesday is 4 and reads week[3].
		if (mWeek != null) {
			mWeek.setText(week[mSysWeek - 1]);
		}

		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any pending update so no tick reaches the view after it is detached.
		mClockUpdater.stopScheduleUpdate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateClock();
		mClockUpdater.startScheduleUpdate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	public void changeTextColor(int color) {
		if (mYear != null) {
			mYear.setTextColor(color);
		}
		if (mMonth != null) {
			mMonth.setTextColor(color);
		}
		if (mDay != null) {
			mDay.setTextColor(color);
		}
		if (mHour != null) {
			mHour.setTextColor(color);
		}
		if (mMinute != null) {
			mMinute.setTextColor(color);
		}
		if (mWeek != null) {
			mWeek.setTextColor(color);
		}
	}

	/**
	 * Drives the per-minute refresh. mStopped also keeps a message that is already being
	 * dispatched from scheduling another one after stopScheduleUpdate.
	 */
	private static class ClockHandler extends YoukuHandler<TimeView> {
		private final int MSG_UPDATE_CLOCK = 0;
		private boolean mStopped;
		
		public ClockHandler(TimeView timeView) {
			super(timeView);
		}

		public void startScheduleUpdate() {
			mStopped = false;
			post();
		}

		public void stopScheduleUpdate() {
			mStopped = true;
			removeMessages(MSG_UPDATE_CLOCK);
		}

		// schedules the next update at the start of the next minute
		private void post() {
			Message m = obtainMessage(MSG_UPDATE_CLOCK);
			final int sec = Calendar.getInstance().get(Calendar.SECOND);
			// The delay runs to the next full minute: at second 45 it is 15 * 1000 = 15000 ms, and
			// at second 0 it is a full 60000 ms.
			final long uptimeMillis = (60 - sec) * 1000;
			sendMessageDelayed(m, uptimeMillis);
		}

		@Override
		public void handleYKMessage(TimeView object, Message msg) {
			// Each handled tick updates the view and queues the next tick, so the chain continues
			// until stopScheduleUpdate sets mStopped.
			if (!mStopped) {
				object.updateClock();
				post();
			}
		}
	}
}

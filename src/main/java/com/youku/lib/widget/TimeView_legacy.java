/*
 * Shows the year, month, day, time and weekday, refreshed by system events instead of a timer.
 * onAttachedToWindow restores whatever Destory cleared. It then registers a receiver for
 * minute-tick, clock, time-zone and configuration broadcasts and an observer on the date-format
 * and 12/24-hour settings, and draws. Every event calls updateClock. onDetachedFromWindow runs
 * Destory, which unregisters both and clears the views, context and weekday array.
 */
package com.youku.lib.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

import java.util.Calendar;
import java.util.Date;

@Deprecated
public class TimeView_legacy extends LinearLayout {
	private TextView mYear, mMonth, mDay, mHour, mMinute, mWeek;
	/**
	 * Taken at construction and read again on each attach, because Destory sets it to null.
	 */
	private Context mContext = getContext();
	private BroadcastReceiver mReceiver;
	/**
	 * Its Handler binds to the constructing thread's Looper, so onChange runs on that thread. The
	 * field is rebuilt on attach after Destory clears it.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {

			updateClock();
		}

	};

	private String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };


	IntentFilter filter;

	public TimeView_legacy(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time, this);
		findClockViews();
	}

	/**
	 * Resolves all six views from the inflated time layout. onAttachedToWindow calls it again when
	 * mYear shows that they were cleared.
	 */
	private void findClockViews() {
		mYear = (TextView) findViewById(R.id.system_year);
		mMonth = (TextView) findViewById(R.id.system_month);
		mDay = (TextView) findViewById(R.id.system_day);
		mHour = (TextView) findViewById(R.id.system_hour);
		mMinute = (TextView) findViewById(R.id.system_minute);
		mWeek = (TextView) findViewById(R.id.system_week);
	}

	/**
	 * No view is null-checked here, so this needs findClockViews' results and the week array to be
	 * in place, as they are between attach and Destory.
	 */
	void updateClock() {

		Calendar mSyscurrentTime = Calendar.getInstance();
		mSyscurrentTime.setTime(new Date());
		final int mSysYear = mSyscurrentTime.get(Calendar.YEAR);
		// MONTH is zero-based: January is 0 and is shown as "01/".
		final int mSysMonth = mSyscurrentTime.get(Calendar.MONTH) + 1;
		final int mSysDay = mSyscurrentTime.get(Calendar.DAY_OF_MONTH);
		final int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
		final int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);
		final int mSysWeek = mSyscurrentTime.get(Calendar.DAY_OF_WEEK);

		mYear.setText(String.format("%4d/", mSysYear));
		if (mSysMonth < 10)
			mMonth.setText(String.format("0%d/", mSysMonth));
		else
			mMonth.setText(String.format("%2d/", mSysMonth));
		if (mSysDay < 10)
			mDay.setText(String.format("0%d", mSysDay));
		else
			mDay.setText(String.format("%2d", mSysDay));
		// Hours are space-padded, so 7 shows " 7:", while minutes below 10 get a leading zero, so
		// 5 shows "05".
		mHour.setText(String.format("%2d:", mSyshour));
		if (mSysminute < 10)
			mMinute.setText(String.format("0%d", mSysminute));
		else
			mMinute.setText(String.format("%2d", mSysminute));

		// DAY_OF_WEEK 1 is Sunday, the array's first entry. Saturday is 7 and reads week[6].
		mWeek.setText(week[mSysWeek - 1]);

		invalidate();
	}

	/**
	 * Fills the six given views with the current values in updateClock's format and logs the
	 * weekday number. The parameters shadow this view's fields, so the fields are not touched.
	 */
	public void getSystemTime(TextView mYear, TextView mMonth, TextView mDay,
			TextView mHour, TextView mMinute, TextView mWeek) {
		Calendar mSyscurrentTime = Calendar.getInstance();
		mSyscurrentTime.setTime(new Date());
		final int mSysYear = mSyscurrentTime.get(Calendar.YEAR);
		final int mSysMonth = mSyscurrentTime.get(Calendar.MONTH) + 1;
		final int mSysDay = mSyscurrentTime.get(Calendar.DAY_OF_MONTH);
		final int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
		final int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);
		final int mSysWeek = mSyscurrentTime.get(Calendar.DAY_OF_WEEK);
		Logger.d("TimeView", "mSysWeek:" + mSysWeek);
		mYear.setText(String.format("%4d/", mSysYear));

		if (mSysMonth < 10)
			mMonth.setText(String.format("0%d/", mSysMonth));
		else
			mMonth.setText(String.format("%2d/", mSysMonth));
		if (mSysDay < 10)
			mDay.setText(String.format("0%d", mSysDay));
		else
			mDay.setText(String.format("%2d", mSysDay));
		mHour.setText(String.format("%2d:", mSyshour));
		if (mSysminute < 10)
			mMinute.setText(String.format("0%d", mSysminute));
		else
			mMinute.setText(String.format("%2d", mSysminute));
		mWeek.setText(week[mSysWeek - 1]);
	}

	/**
	 * The anonymous receiver and observer hold a reference to this view, so unregistering them
	 * lets it be released after detach. Each one is unregistered only while it is non-null.
	 */
	public void Destory() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mContentObserver != null){
			mContext.getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}

		mYear = null;
		mMonth = null;
		mDay = null;
		mHour = null;
		mMinute = null;
		mWeek = null;
		mContext = null;
		week = null;
		Logger.d("TimeView", "TimeView---Destory--");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Destory();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mContext = getContext();
		// mYear stands for all six views, since findClockViews and Destory set them together.
		if (mYear == null) {
			findClockViews();
		}
		// Restores the weekday names that Destory set to null, because updateClock indexes this
		// array.
		if (week == null) {
			week = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		}
		if (mContentObserver == null) {
			mContentObserver = new ContentObserver(new Handler()) {

				@Override
				public void onChange(boolean selfChange) {

					updateClock();
				}

			};
		}
		// TIME_TICK arrives every minute and keeps the clock current. TIME_SET and
		// TIMEZONE_CHANGED catch jumps between ticks.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
	
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				updateClock();
			}
		};

		if (mContext != null) {
			mContext.registerReceiver(mReceiver, filter);
		}
	
		// Observes the date-format and 12/24-hour settings, including descendant URIs, through the
		// one shared observer.
		Uri m24Uri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
		Uri mTimeUri = Settings.System.getUriFor(Settings.System.TIME_12_24);
		mContext.getContentResolver().registerContentObserver(
				m24Uri, true, mContentObserver);
		mContext.getContentResolver().registerContentObserver(
				mTimeUri, true, mContentObserver);
		// Draws immediately instead of waiting up to a minute for the first TIME_TICK.
		updateClock();
	}
}

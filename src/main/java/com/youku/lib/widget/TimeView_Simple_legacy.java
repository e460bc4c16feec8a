/*
 * Shows the hour and minute and refreshes them from system events instead of a timer. On attach it
 * finds its views again and registers a broadcast receiver for minute ticks, clock, time-zone and
 * configuration changes. It also registers a content observer on the date-format and 12/24-hour
 * settings. Each of these calls updateClock. On detach, Destory unregisters both and clears the
 * references, and the next attach rebuilds them.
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
public class TimeView_Simple_legacy extends LinearLayout {
	private TextView mHour, mMinute;
	/**
	 * Set while the view is constructed. Destory clears it, and onAttachedToWindow reads
	 * getContext() again.
	 */
	private Context mContext = getContext();
	private BroadcastReceiver mReceiver;
	/**
	 * new Handler() binds to the constructing thread's Looper, so onChange runs on that thread.
	 * Destory nulls this field, and the next attach creates a new observer.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			updateClock();
		}

	};
  
	IntentFilter filter;

	public TimeView_Simple_legacy(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time_simple, this);
		mHour = (TextView) findViewById(R.id.system_hour);
		mMinute = (TextView) findViewById(R.id.system_minute);
	}
	
	/**
	 * Any exception, such as one from views that Destory has cleared, is printed and does not
	 * propagate to the receiver or observer that made the call.
	 */
	void updateClock() {
		try {
		    
			Calendar mSyscurrentTime = Calendar.getInstance();
			mSyscurrentTime.setTime(new Date());
			final int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
			final int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);

			mHour.setText(String.format("%2d:", mSyshour));
			if (mSysminute < 10)
				mMinute.setText(String.format("0%d", mSysminute));
			else
				mMinute.setText(String.format("%2d", mSysminute));

			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the current hour and minute into the given views, with the same padding as
	 * updateClock.
	 */
	public void getSystemTime(TextView mYear, TextView mMonth, TextView mDay,
			TextView mHour, TextView mMinute, TextView mWeek) {
		Calendar mSyscurrentTime = Calendar.getInstance();
		mSyscurrentTime.setTime(new Date());
		final int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
		final int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);

		mHour.setText(String.format("%2d:", mSyshour));
		if (mSysminute < 10)
			mMinute.setText(String.format("0%d", mSysminute));
		else
			mMinute.setText(String.format("%2d", mSysminute));
	}

	/**
	 * The anonymous receiver and observer hold a reference to this view, so they are unregistered
	 * before the fields are cleared. The null checks keep a repeated call from unregistering them
	 * twice.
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

		mHour = null;
		mMinute = null;
		mContext = null;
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
		// The views are looked up again because Destory set these fields to null.
		mHour = (TextView) findViewById(R.id.system_hour);
		mMinute = (TextView) findViewById(R.id.system_minute);
		if (mContentObserver == null) {
			mContentObserver = new ContentObserver(new Handler()) {

				@Override
				public void onChange(boolean selfChange) {
					updateClock();
				}

			};
		}
		// The system sends TIME_TICK every minute, which keeps the display current. The other
		// actions cover manual changes to the clock or time zone.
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
	
		// Passing true also reports changes to descendant URIs. Both registrations use the same
		// observer.
		Uri m24Uri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
		Uri mTimeUri = Settings.System.getUriFor(Settings.System.TIME_12_24);
		mContext.getContentResolver().registerContentObserver(
				m24Uri, true, mContentObserver);
		mContext.getContentResolver().registerContentObserver(
				mTimeUri, true, mContentObserver);
		// Draws once now instead of waiting for the first tick.
		updateClock();

	}



}

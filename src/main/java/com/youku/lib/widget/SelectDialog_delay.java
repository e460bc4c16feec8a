/*
 * Select dialog that, once shown, calls delayCallback.callback() about once a second on a
 * background thread until it is dismissed. Title, second title, message and button names are kept
 * in fields of this class that hide the BaseDialog fields of the same names. onCreate fills the
 * dialog_select_delay layout from those fields, and all three buttons share one click listener.
 * Focus uses codes 0 to 2, kept in this class's own static focus field. dismiss updates that field
 * from the focused button, so the next dialog shown focuses the same button.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialog_delay extends SelectDialog{
		public static String TAG = "SelectDialog";
		public Button button1;
		public Button button2;
		public Button button3;
		public static int BTNID1, BTNID2,BTNID3;
		boolean delaying = false;
		volatile Thread delayThread;
		String title, secondtitle;
		TextView secondTitleView;
		String message;
		public Context context;
		View.OnClickListener ls;
		DelayCallback delayCallback;
		String btnName1, btnName2, btnName3;
		
		
		/**
		 * These are the codes for requestFocus and getFocus here; they differ from the -1 to -3
		 * codes that BaseDialog uses.
		 */
		public static final int FOCUS_NEUTRAL = 0;
		public static final int FOCUS_POSITIVE = 1;
		public static final int FOCUS_NEGATIVE = 2; 
		public static int focus = FOCUS_POSITIVE;
		
		/*
		 * Sets the button that gets focus when the dialog is shown.
		 */
		public static void setDefaultFocus(int defaultFocus)
		{
			focus = defaultFocus;
		}


		public SelectDialog_delay(Context context, int theme) {
			super(context, theme, R.layout.dialog_select_delay);
			this.context = context;
		}

		@Override
		protected void onStop() {
			Log.d(TAG, "+++++++++++++++++++++++++++");
		}

		@Override
		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public void setTitle(String title) {
			this.title = title;
		}

		public void setSecondTitle(String title) {
			this.secondtitle = title;
		}
		
		public void updateSecondTitle(String title)
		{
			try
			{
				// If no second title was set before onCreate, the view is null and the exception
				// is only logged.
				secondTitleView.setText(title);
			}
			catch (Exception e)
			{
				Logger.e(TAG, e);
			}
		}
		
		public void setBtns(int btn1, int btn2, int btn3, View.OnClickListener imgOnClickListener)
		{
			// An id of 0 leaves that name null, so onCreate does not set up that button.
			if(btn1!=0)
			{
				btnName1 = context.getString(btn1);
			}
			if(btn2!=0)
			{
				btnName2 = context.getString(btn2);
			}
			if(btn3!=0)
			{
				btnName3 = context.getString(btn3);
			}
			ls = imgOnClickListener;
		}

		public void delay(DelayCallback delayCallback) {
			this.delayCallback = delayCallback;
		}

		@Override
		public void requestFocus(int Focus) {
			switch (Focus) {
			case FOCUS_NEUTRAL:
				if (button1 != null) {
					button1.setFocusable(true);
					button1.requestFocus();
				}
				break;
			case FOCUS_POSITIVE:
				if (button2 != null) {
					button2.setFocusable(true);
					button2.requestFocus();
				}
				break;
			case FOCUS_NEGATIVE:
				if (button3 != null) {
					button3.setFocusable(true);
					button3.requestFocus();
				}
				break;
			default:
				break;
			}
		}

		public int getFocus() {
			if (button1 != null && button1.isFocused()) {
				Logger.d("delay", "getFocus  button1");
				focus = FOCUS_NEUTRAL;
			} else if (button2 != null && button2.isFocused()) {
				Logger.d("delay", "getFocus  button2");
				focus = FOCUS_POSITIVE;
			} else if (button3 != null && button3.isFocused()) {
				Logger.d("delay", "getFocus  button3");
				focus = FOCUS_NEGATIVE;
			}


			// When no button has focus, the value from the last call or from setDefaultFocus is
			// returned unchanged.
			return focus;
		}

		@Override
		public void dismiss() {
			// Records the focused button before the window goes away; clearing delaying then ends
			// the thread after its current sleep.
			getFocus();
			super.dismiss();
			delaying = false;
		}
		
		public void removeCallback() {
			if(delayCallback!=null)
			{
				delayCallback = null;
			}
		}

		@Override
		public void show() {
			super.show();
			// Focus is requested after super.show(), which runs onCreate and assigns the buttons.
			requestFocus(focus);
			delaying = true;
			Logger.d("delay", "show 1");
			delayThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each show() replaces delayThread, so an older thread also exits at its next
					// check. The callback runs on this thread, not the UI thread, and a null
					// callback, for example after removeCallback, is only logged.
					while (delaying && Thread.currentThread() == delayThread) {
						try {
							Thread.sleep(1000);
							Logger.d("delay", "show 2");
							if (delayCallback != null)
								delayCallback.callback();
							else
							{
								Logger.d(TAG, "delayCallback is null");
							}
						} catch (InterruptedException e) {
							Logger.e(TAG, e);
						}
					}
				}
			});
			delayThread.start();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The base onCreate inflates the same layout and reads only its own hidden fields.
			// This method then sets the content view again and fills it from this class's fields.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_select_delay);
			if (title != null) {
				TextView titleView = (TextView) findViewById(R.id.title);
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			if (secondtitle != null) {
				secondTitleView = (TextView) findViewById(R.id.secondtitle);
				secondTitleView.setText(secondtitle);
				secondTitleView.setVisibility(View.VISIBLE);
			}
			if (message != null) {
				TextView titleView = (TextView) findViewById(R.id.message);
				titleView.setText(message);
				titleView.setVisibility(View.VISIBLE);
			}
			if (btnName1 != null) {
				BTNID1 = R.id.button1;
				button1 = (Button) findViewById(R.id.button1);
				button1.setVisibility(View.VISIBLE);
				button1.setText(btnName1);
				button1.setOnClickListener(ls);
			}
			if (btnName2 != null) {
				BTNID2 = R.id.button2;
				button2 = (Button) findViewById(R.id.button2);
				button2.setVisibility(View.VISIBLE);
				button2.setText(btnName2);
				button2.setOnClickListener(ls);
			}
			if (btnName3 != null) {
				BTNID3 = R.id.button3;
				button3 = (Button) findViewById(R.id.button3);
				button3.setVisibility(View.VISIBLE);
				button3.setText(btnName3);
				button3.setOnClickListener(ls);
			}
		}

}

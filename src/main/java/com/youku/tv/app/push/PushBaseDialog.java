/*
 * Shows one push message as a dialog and reports how it ended through one of three listeners: OK,
 * Back or time-up. The message, picture and download path are set before show(), and onCreate
 * reads them once to fill the views. show() starts a timer on the main looper, and every dismiss()
 * cancels it, so exactly one ending fires per showing.
 */
package com.youku.tv.app.push;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.market.R;

/**
 * The push message dialog shown over any screen: the message's image, title and text and one
 * button. OK and Back close it and tell their listener; left alone it closes itself after a while
 * and tells the time-up listener.
 */
public class PushBaseDialog extends Dialog {
	/** How long the dialog stays up untouched. */
	public static final long SHOW_MILLIS = 30 * 1000L;

	public interface ClickOkListener {
		void clickOk(PushBaseDialog dialog);
	}

	public interface ClickBackListener {
		void clickBack(PushBaseDialog dialog);
	}

	public interface TimeUpListener {
		void timeUp(PushBaseDialog dialog);
	}

	private ClickOkListener clickOkListener;
	private ClickBackListener clickBackListener;
	private TimeUpListener timeUpListener;
	/**
	 * Like bitmap and downloadPath, this is set by the caller before the first show. Views are
	 * filled only in onCreate, so later changes do not reach the screen.
	 */
	private PushMsg.ServiceMsgInfo serviceMsgInfo;
	private Bitmap bitmap;
	private String downloadPath;
	/**
	 * The main looper makes the timer run on the UI thread whatever thread created the dialog.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			// The isShowing check keeps an already closed dialog from reporting time-up.
			if (isShowing()) {
				dismiss();
				if (timeUpListener != null) {
					timeUpListener.timeUp(PushBaseDialog.this);
				}
			}
		}
	};

	public PushBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/** The market's own layout, or the plain one for another app type. */
	protected int getLayoutId() {
		return PushRecvUtil.isPush2Cibn(getContext()) ? R.layout.push_dialog : R.layout.push_dialog_market;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// With no message info, the title and text keep whatever the layout defines.
		PushMsg msg = serviceMsgInfo == null ? null : serviceMsgInfo.pushMsg;
		ImageView image = (ImageView) findViewById(R.id.push_dialog_image);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// GONE rather than INVISIBLE, so a message without a picture leaves no empty space.
			image.setVisibility(View.GONE);
		}
		if (msg != null) {
			((TextView) findViewById(R.id.push_dialog_title)).setText(msg.title);
			TextView content = (TextView) findViewById(R.id.push_dialog_content);
			// Empty content keeps the layout's own text instead of blanking it.
			if (!TextUtils.isEmpty(msg.content)) {
				content.setText(msg.content);
			}
		}
		View ok = findViewById(R.id.push_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, because the listener may go on
				// to show the next message's dialog.
				dismiss();
				if (clickOkListener != null) {
					clickOkListener.clickOk(PushBaseDialog.this);
				}
			}
		});
		// Focus starts on OK so a remote's centre key can confirm straight away.
		ok.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and reported to its own listener, so the Dialog's default Back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			if (clickBackListener != null) {
				clickBackListener.clickBack(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		// Removing the callback before posting means a repeated show restarts the countdown
		// instead of stacking a second timer.
		handler.removeCallbacks(timeUp);
		handler.postDelayed(timeUp, SHOW_MILLIS);
	}

	@Override
	public void dismiss() {
		// Every way of closing comes through here, so a dismissed dialog can never fire time-up
		// later.
		handler.removeCallbacks(timeUp);
		super.dismiss();
	}

	public void setClickOkListener(ClickOkListener listener) {
		clickOkListener = listener;
	}

	public void setClickBackListener(ClickBackListener listener) {
		clickBackListener = listener;
	}

	public void setTimeUpListener(TimeUpListener listener) {
		timeUpListener = listener;
	}

	public void setServiceMsgInfo(PushMsg.ServiceMsgInfo info) {
		serviceMsgInfo = info;
	}

	public PushMsg.ServiceMsgInfo getServiceMsgInfo() {
		return serviceMsgInfo;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDownloadPath(String path) {
		downloadPath = path;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
}

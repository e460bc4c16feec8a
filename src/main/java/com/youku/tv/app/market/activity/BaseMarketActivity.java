/*
 * Shared base for the market activities. On every create and resume it checks whether the app's
 * management service exists but has not finished initialising. If so, it finishes the current
 * screen and restarts at WelcomeActivity; the welcome screen itself skips this check. Subclasses
 * also get a loading overlay added on first use and toggled by loading and loadingFinished. They
 * also get two network error dialogs that route button presses to an
 * OnErrorDialogBtnClickListener, and a custom centred toast.
 */
package com.youku.tv.app.market.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;

/**
 * 这里封装Activity的通用方法
 * 
 */
public abstract class BaseMarketActivity extends TVBaseActivity {

	/**
	 * Overlay created by the first loading() call and reused afterwards; it is null until then, so
	 * loadingFinished() does nothing if loading() has never run.
	 */
	public View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		jumbWelcome("onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The same check as in onCreate, so a screen brought back while the service is still
		// initialising is redirected as well.
		jumbWelcome("onResume");
	}

	/**
	 * 如果应用杀死后重启,进入的Activity不是WelcomeActivity，跳转到welcome
	 */
	private void jumbWelcome(String tag) {

		boolean isJumb = false;
		// WelcomeActivity is exempt, otherwise it would keep redirecting to itself.
		if (!(this instanceof WelcomeActivity)) {

			// Jumps only when the service object exists and reports that its init is unfinished; a
			// null service leaves the current screen in place.
			if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null && !((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().iSInitFinished()) {
				isJumb = true;
				Logger.d("BaseMarketActivity:" + tag, getClass().getName() + " data destroyed,prepare jump to welcome");
			}

			if (isJumb) {
				// The current screen is finished before the welcome screen starts, so it is
				// removed from the back stack; the portal extra marks this path as the launch
				// source.
				finish();
				Intent i = new Intent(this, WelcomeActivity.class);
				i.putExtra("portal", "jumbWelcome");
				startActivity(i);
			}
		}
	}

	protected void loading(boolean transparent) {
		if (loadingView == null) {

			// Inflated without a parent and added as the last child of the parent of the view with
			// id root, so it draws over the content; the window must contain a view with that id.
			loadingView = View.inflate(this, R.layout.loading, null);

			FrameLayout layoutRoot = (FrameLayout) getWindow().getDecorView();
			View view = layoutRoot.findViewById(R.id.root);
			ViewGroup contentLayout = (ViewGroup) view.getParent();
			contentLayout.addView(loadingView);
		}

		loadingView.setVisibility(View.VISIBLE);
		View loading = loadingView.findViewById(R.id.loading);
		// A background resource of 0 removes the background so the page shows through; otherwise
		// the market background covers it.
		if (transparent) {
			loading.setBackgroundResource(0);
		} else {
			loading.setBackgroundResource(R.drawable.bg_market);
		}

	}

	protected void loadingFinished() {

		if (loadingView != null) {
			// Only hides the overlay; it stays attached for the next loading() call.
			loadingView.setVisibility(View.GONE);
		}
	}

	public interface OnErrorDialogBtnClickListener {
		public void onRetryClicked();

		public void onCancelClicked();
	}

	protected void showNoNetworkCancelDialog(final OnErrorDialogBtnClickListener listener) {
		// Single-button dialog: the confirm button arrives as positive and maps to
		// onCancelClicked, so onRetryClicked is never called from here; the listener must be
		// non-null.
		SelectDialogFactory.ShowDialog(this, R.string.dialog_msg_no_network, R.string.lib_ensure, 0, 0, new BaseDialog.ButtonCallback() {

			@Override
			public void callback(int btnStringId) {
				switch (btnStringId) {
				case DialogInterface.BUTTON_POSITIVE:
					listener.onCancelClicked();
					break;

				default:
					break;
				}
			}
		});
	}

	public void showNetworkErrorDialog(final OnErrorDialogBtnClickListener listener) {
		// Positive (retry) maps to onRetryClicked and negative (cancel) to onCancelClicked; any
		// other id is ignored.
		SelectDialogFactory.ShowDialog(this, R.string.dialog_msg_network_exception, R.string.lib_retry, R.string.lib_cancel, 0, new BaseDialog.ButtonCallback() {

			@Override
			public void callback(int btnStringId) {
				switch (btnStringId) {
				case DialogInterface.BUTTON_POSITIVE:
					listener.onRetryClicked();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					listener.onCancelClicked();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * @param text
	 *            显示内容
	 * @param Duration
	 *            显示时间 Toast.LENGTH_SHORT:短 Toast.LENGTH_LONG:长
	 */
	protected void showToast(String text, int Duration) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.youku_toast, (ViewGroup) this.findViewById(R.id.toast));
		TextView toastText = (TextView) view.findViewById(R.id.toastText);
		toastText.setText(text);
		Toast toast = new Toast(this);
		toast.setDuration(Duration);
		toast.setView(view);
		// Centred on screen, then shifted 220 px down from the centre.
		toast.setGravity(Gravity.CENTER, 0, 220);
		toast.show();
	}
}

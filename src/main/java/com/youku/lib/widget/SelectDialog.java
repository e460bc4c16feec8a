/*
 * Shows SelectDialog instances through static factories and routes their button clicks to
 * callbacks. One regular dialog and one network dialog sit in separate static fields with separate
 * callbacks, so both can be open at once. Each factory builds its dialog, wires every button to
 * the shared btnls listener, shows it and then focuses the default button. btnls picks the
 * callback by checking which dialog's window the clicked view belongs to.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialog extends BaseDialog {


	private static final String TAG = "SelectDialogs";
	public static SelectDialog networkDialog;
	public static SelectDialog dialog;
	public static ButtonCallback btnCallback;
	private static ButtonCallback networkCallback;
	private static int btnStringId;


	/**
	 * Shared click handler for all three buttons: it maps the view to -1, -2 or -3, calls the
	 * callback of the clicked dialog, then dismisses that dialog.
	 */
	protected static View.OnClickListener btnls = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onClick v="+v+" btnCallback="+btnCallback+" button1="+button1+" button2="+button2+" button3="+button3+" dialog="+dialog);
			// A click counts as coming from the network dialog only when the view's root is that
			// dialog's decor view; any other click uses the regular dialog and btnCallback.
			boolean fromNetwork = v != null && networkDialog != null
					&& v.getRootView() == networkDialog.getWindow().getDecorView();
			ButtonCallback cb = fromNetwork ? networkCallback : btnCallback;
			SelectDialog target = fromNetwork ? networkDialog : dialog;
			if (cb != null && v!=null)
			{
				try
				{
                    // Ids are compared with the static buttons of the last created dialog, and all
                    // dialogs here share one layout's ids. If none matches, the code from the
                    // previous click is passed again.
                    if (button1 != null && v.getId() == button1.getId())
                    {
						btnStringId = -1;
					}
                    else if (button2 != null && v.getId() == button2.getId())
                    {
						btnStringId = -2;
					}
                    else if (button3 != null && v.getId() == button3.getId()) {
						btnStringId = -3;
					}

					// The surrounding try lets the dismiss below still run when a callback throws.
					cb.callback(btnStringId);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (target != null) {
				try {
					target.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static SelectDialog ShowDialog(Context con, int messageId, int bt1,
			int bt2, ButtonCallback callback) {
		// A third label id of 0 leaves button3 out.
		return ShowDialog(con, messageId, bt1, bt2, 0, callback);
	}

	public static SelectDialog ShowDialog(Context con, int messageId, int bt1,
			int bt2, int bt3, ButtonCallback callback) {
		// This is set before the try, so the new callback replaces the old one even if building
		// the dialog then fails and null is returned.
		btnCallback = callback;
		try {
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SelectDialog(con, R.style.BottomDialog,
				R.layout.dialog_select);
			if (messageId != 0)
				dialog.setMessage(messageId);
			dialog.setButton1(bt1, btnls);
			dialog.setButton2(bt2, btnls);
			dialog.setButton3(bt3, btnls);
			dialog.setCancelable(cancelable);
			dialog.show();
			// This must follow show(), because onCreate runs inside show() and only then assigns
			// the static buttons that requestFocus uses. With the default focus of -1, button1 is
			// focused.
			dialog.requestFocus(focus);
		} catch (Exception e) {
			Logger.e(TAG, "ShowDialog SelectDialog exception");
			return null;
		}
		return dialog;
	}

	/**
	 * Nothing new is shown, and the callback is kept, while the network dialog is already up.
	 */
	public static void ShowNetworkDialog(Context con, int messageId, int bt1,
			int bt2, int bt3, ButtonCallback callback, boolean isCancelable) {
		try {
			if (networkDialog == null || !networkDialog.isShowing()) {
				networkCallback = callback;
				networkDialog = new SelectDialog(con, R.style.BottomDialog,
						R.layout.dialog_select);
				if (messageId != 0)
					networkDialog.setMessage(messageId);
				networkDialog.setButton1(bt1, btnls);
				networkDialog.setButton2(bt2, btnls);
				networkDialog.setButton3(bt3, btnls);
				// Uses the caller's flag instead of the static cancelable value that ShowDialog
				// uses.
				networkDialog.setCancelable(isCancelable);
				networkDialog.show();
				networkDialog.requestFocus(focus);
			}
		} catch (Exception e) {
			Logger.e(TAG, "ShowDialog network SelectDialog exception");
		}
	}

	public static SelectDialog ShowDialog(Context con, String message, int bt1,
			int bt2, int bt3, ButtonCallback callback) {
		btnCallback = callback;
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new SelectDialog(con, R.style.BottomDialog,
					R.layout.dialog_select);

			// Set even when null, and a null message leaves the message view as the layout defines
			// it.
			dialog.setMessage(message);

			dialog.setButton1(bt1, btnls);
			dialog.setButton2(bt2, btnls);
			dialog.setButton3(bt3, btnls);
			dialog.setCancelable(cancelable);
			dialog.show();
			dialog.requestFocus(focus);
		} catch (Exception e) {
			Logger.e(TAG, "ShowDialog SelectDialog exception");
			return null;
		}
		return dialog;
	}

	public SelectDialog(Context context, int theme, int layout_dialog) {
		super(context, theme, layout_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

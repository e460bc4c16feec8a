/*
 * Full-screen, one-button dialog telling the user to log in to finish setting the lock. The OK
 * button is relabelled with the login-immediately text. OK reports goNext to the RouteDispather
 * when present, then dismisses. Unlike the sibling dialogs, back is not ignored.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

public class NeedLogIn2CompleteSetLockDialog extends PsdDialog {

	public NeedLogIn2CompleteSetLockDialog(Context context, int theme,
			RouteDispather routeDipather) {

		super(context, theme, routeDipather);
		setContentView(R.layout.dialog_maxtitle_mincontext_one_button);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void init() {
		setTitleText(R.string.children_modify_input_passwd_prompt17);
		setContextText(R.string.children_modify_input_passwd_prompt18);
		setOkButtonText(R.string.login_immediately);

		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (routeDipather != null) {
						routeDipather
								.stepToNext(NeedLogIn2CompleteSetLockDialog.class,
										com.youku.lib.psddialog.RouteDialog.StepType.goNext);
					}
					dismiss();
				}
			});

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = false;

		// Back acts as a cancel. It reports quit when a dispatcher exists, dismisses, and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (routeDipather != null) {
				
				routeDipather.stepToNext(NeedLogIn2CompleteSetLockDialog.class,
						com.youku.lib.psddialog.RouteDialog.StepType.quit);
			}

			dismiss();
			consumed = true;
		}

		if (consumed) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

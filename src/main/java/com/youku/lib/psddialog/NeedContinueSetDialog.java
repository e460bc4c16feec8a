/*
 * Full-screen, two-button dialog that asks whether to continue setting up. Both texts come from
 * fixed string resources. OK reports goNext and cancel reports quit to the RouteDispather when one
 * is present. Each button dismisses the dialog after reporting.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

public class NeedContinueSetDialog extends PsdDialog {

	public NeedContinueSetDialog(Context context, int theme,
			RouteDispather routeDipather) {

		super(context, theme, routeDipather);
		setContentView(R.layout.dialog_maxtitle_maxcontext_two_button);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

	}

	@Override
	public void init() {

		setTitleText(R.string.children_modify_input_passwd_prompt12);
		setContextText(R.string.children_modify_input_passwd_prompt13);

		// A button missing from the layout is skipped rather than causing an error.
		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (routeDipather != null) {
						routeDipather
								.stepToNext(
										NeedContinueSetDialog.class,
										com.youku.lib.psddialog.RouteDialog.StepType.goNext);
					}
					dismiss();
				}
			});

		}

		View cancel = findViewById(R.id.cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The step is reported before dismissing, so the dispatcher sees quit while
					// this dialog is still showing.
					if (routeDipather != null) {
						routeDipather
								.stepToNext(
										NeedContinueSetDialog.class,
										com.youku.lib.psddialog.RouteDialog.StepType.quit);
					}
					dismiss();
				}
			});

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = false;

		// Back is swallowed, so the dialog closes only through one of its two buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
		}

		if (consumed) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

/*
 * Full-screen two-button dialog in which OK reports goNext and Cancel reports quit for this class
 * to the route dispatcher, if any. Each button then dismisses, and Back never closes it.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

public class SettPasswordQuitDialog extends PsdDialog {

	public SettPasswordQuitDialog(Context context, int theme, RouteDispather routeDipather) {
		super(context, theme, routeDipather);
		setContentView(R.layout.dialog_maxtitle_maxcontext_two_button);
		// -1 is MATCH_PARENT, filling both width and height.
		getWindow().setLayout(-1,-1);
	}
	
	@Override
	public void init() {
		setTitleText(R.string.children_modify_input_passwd_prompt19);
		setContextText(R.string.children_modify_input_passwd_prompt20);
		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (routeDipather!=null) {
						routeDipather.stepToNext(SettPasswordQuitDialog.class, StepType.goNext);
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
					if (routeDipather!=null) {
						routeDipather.stepToNext(SettPasswordQuitDialog.class, StepType.quit);
					}
					dismiss();
				}

			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back here also skips PsdDialog's listener-based dialogBack check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

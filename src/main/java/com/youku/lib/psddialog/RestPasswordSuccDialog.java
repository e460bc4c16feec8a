/*
 * Full-screen one-button dialog whose OK reports goNext for this class to the route dispatcher, if
 * any, and then dismisses; Back is swallowed.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

public class RestPasswordSuccDialog extends PsdDialog {

	public RestPasswordSuccDialog(Context context, int theme, RouteDispather routeDipather) {
		super(context, theme, routeDipather);
		setContentView(R.layout.dialog_maxtitle_mincontext_one_button);
		// -1 is MATCH_PARENT, filling both width and height.
		getWindow().setLayout(-1,-1);
	}
	
	@Override
	public void init() {
		setTitleText(R.string.children_new_passwd_enable);
		setContextText(R.string.children_modify_input_passwd_prompt16);
		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (routeDipather!=null) {
						routeDipather.stepToNext(RestPasswordSuccDialog.class, StepType.goNext);
					}
					dismiss();
				}

			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

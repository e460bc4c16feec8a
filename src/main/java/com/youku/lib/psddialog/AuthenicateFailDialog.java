/*
 * Full-screen, one-button dialog in the PsdDialog flow. It tells the user that authentication
 * failed for the current account. init builds the message from a prefix resource, the account name
 * and a suffix resource, and colours the account name. The OK button reports goNext for this class
 * to the RouteDispather when one is present, then dismisses. The back key is consumed, so only OK
 * closes the dialog.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.widget.RouteDispather;

public class AuthenicateFailDialog extends PsdDialog {

	public AuthenicateFailDialog(Context context, int theme,
			RouteDispather routeDipather) {

		super(context, theme, routeDipather);
		setContentView(R.layout.dialog_maxtitle_mincontext_one_button);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void init() {
		// May be null. String concatenation then puts the literal text "null" into the tip.
		String nickname = YoukuTVBaseApplication.userIdentifyAccount;
		String tip = getContext().getString(
				R.string.children_modify_input_passwd_prompt11_frist)
				+ nickname
				+ getContext().getString(
						R.string.children_modify_input_passwd_prompt11_end);
		// The account is highlighted only when it is non-null. Otherwise the plain tip is shown.
		if (nickname != null) {
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder(tip);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						0xff7189a7);

				// 高亮账号部分
				int start = getContext().getString(
						R.string.children_modify_input_passwd_prompt11_frist)
						.length();
				int length = nickname.length();
				builder.setSpan(redSpan, start, start + length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setContextText(builder);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setContextText(tip);
		}

		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (routeDipather != null) {
						routeDipather.stepToNext(
								AuthenicateFailDialog.class,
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

		// Back is swallowed with no routing, so the user must press OK.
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

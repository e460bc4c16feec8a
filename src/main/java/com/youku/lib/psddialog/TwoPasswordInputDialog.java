/*
 * A full-screen dialog that asks for a new password twice through two PasswordInputView fields.
 * When the first field finishes, its value is stored and focus moves to the second field. When the
 * second field finishes with the same value, the password is saved as the child-lock password, the
 * listener and route dispatcher are told it succeeded, and the dialog closes; otherwise both
 * fields are reset. onKeyDown sends keys to whichever field has focus, and a back press that no
 * field consumes closes the dialog as a quit step.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.psddialog.PasswordInputView.PasswordInputListener;
import com.youku.lib.util.LockUtils;
import com.youku.lib.widget.RouteDispather;

public class TwoPasswordInputDialog extends RouteDialog {

	private Context context;
	private PasswordInputView psiV;
	private PasswordInputView psiV2;

	private TextView inputWrongTextView;
	private String startPassword = null;

	/**
	 * Optional callback, told when the two entries match and when back closes the dialog; it may
	 * stay null, and every use checks for that.
	 */
	private OnePasswordInputDialog.PasswordInputEndListener mListener;

	public void setPasswordInputEndListenermListener(OnePasswordInputDialog.PasswordInputEndListener listener){
		mListener = listener;
	}

	public TwoPasswordInputDialog(Context context, RouteDispather routeDipather) {
		super(context, routeDipather);
		this.context = context;
	}

	public TwoPasswordInputDialog(Context context, int theme, RouteDispather routeDipather) {
		super(context, theme, routeDipather);
		this.context = context;
	}

	public TwoPasswordInputDialog(Context context) {
		super(context, null);
		this.context = context;
	}

	public TwoPasswordInputDialog(Context context, int theme) {
		super(context, theme, null);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the dialog window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// init looks views up with findViewById, so it runs after the base class's onCreate.
		init();
	}

	private void init() {
		psiV = (PasswordInputView)findViewById(R.id.possword_input_view);
		psiV.setFocusable(true);
		psiV.setmPsdIptListener(new PasswordInputListener() {

			@Override
			public void onInputEnd(String password) {
				Log.w("wlb"," onInputEnd  ");
				// Stored so the second field can compare against it; if the first entry has not
				// finished, the second field's listener treats the entry as a mismatch.
				startPassword = password;
				psiV2.requestFocus();

			}

			@Override
			public boolean onBackOnClick() {
				return false;
			}

			@Override
			public void input(int count) {
				// Any keystroke in the first field hides the mismatch message shown after a failed
				// attempt.
				inputWrongTextView.setVisibility(View.GONE);
			}
		});
		psiV2 = (PasswordInputView)findViewById(R.id.possword_input_view2);
		psiV2.setFocusable(true);
		psiV2.setmPsdIptListener(new PasswordInputListener() {

			@Override
			public void onInputEnd(String password) {
				Log.w("wlb"," onInputEnd 2 ");
				// The value is saved before the listener and route dispatcher are told, so they
				// see the stored password; the dialog closes last.
				if(startPassword != null && startPassword.equals(password)){
					LockUtils.setChildlockPasswd(password);
					if(mListener != null){
						mListener.onInputEndRight(password);
					}
					if(routeDipather != null){
						routeDipather.stepToNext(TwoPasswordInputDialog.class, RouteDialog.StepType.success);
					}
					TwoPasswordInputDialog.this.dismiss();
				} else {
					// A mismatch resets both fields and puts focus back on the first one, so the
					// user types both entries again from the start.
					psiV2.clearAllInput();
					psiV.clearAllInput();
					psiV.requestFocus();
					inputWrongTextView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean onBackOnClick() {
				return false;
			}

			@Override
			public void input(int count) {
			}
		});

		inputWrongTextView = (TextView)findViewById(R.id.input_wrong_textview);
		try {
			String tmpString = getContext().getString(R.string.children_modify_input_passwd_prompt2);

			TextView textview = (TextView)findViewById(R.id.back_key_delete_view);

			SpannableStringBuilder style = new SpannableStringBuilder(tmpString);
			// Colours characters 1 to 4 of the prompt, since the end index 5 is exclusive. A
			// prompt shorter than five characters makes setSpan throw, which the catch below
			// absorbs.
			style.setSpan(new ForegroundColorSpan(0xff7189a7), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textview.setText(style);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the focused field first and only reach super when neither field consumes
		// them.
		Boolean handled = false;
		if(psiV2.isFocused() ){
			handled = psiV2.onKeyDown(keyCode, event);
			if(handled){
				return true;
			} else {
				// If the second field does not consume back, focus returns to the first field and
				// that field gets the same key.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					psiV.requestFocus();
					handled = psiV.onKeyDown(keyCode, event);
					if(handled){
						return true;
					}
				}
			}
		} else {
			handled = psiV.onKeyDown(keyCode, event);
			if(handled){
				return true;
			} else {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(mListener != null)
					{
						// The result of dialogBack is ignored; the dialog is dismissed whatever it
						// returns.
						if(mListener.dialogBack())
						{}
					}
					// Back on the first field, when it does not consume the key, ends this step as
					// a quit rather than a success.
					if(routeDipather != null){
						routeDipather.stepToNext(TwoPasswordInputDialog.class, RouteDialog.StepType.quit);
					}
					TwoPasswordInputDialog.this.dismiss();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

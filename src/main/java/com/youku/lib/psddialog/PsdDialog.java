/*
 * Base for the password flow's dialogs: a RouteDialog that lets a DialogListener take over button
 * clicks and Back. The first showDialog picks one of three generic layouts by type, and the second
 * builds a subclass for types 3 to 7 that sets its own layout and texts. Dialog calls onCreate
 * when the dialog is first shown, and onCreate runs init, which wires the ok and cancel buttons
 * when the layout has them; subclasses override init. The text setters look their view up on each
 * call and skip absent ones, so one set of setters serves every layout.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

public class PsdDialog extends RouteDialog {
	protected DialogListener mDialogListener;
	
	public PsdDialog(Context context, RouteDispather routeDipather) {
		super(context, routeDipather);
	}

	public PsdDialog(Context context, int theme, RouteDispather routeDipather) {
		super(context, theme, routeDipather);
	}
	 
	/**
	 * With no route dispatcher, stepToNext only dismisses.
	 */
	public PsdDialog(Context context) {
		super(context,null);
	}

	public PsdDialog(Context context, int theme) {
		super(context, theme, null);
	}

	/**
	 * Types 0, 1 and 2 inflate a generic layout. Any other type shows the dialog with no content
	 * view set.
	 */
	public static PsdDialog showDialog(Context context,int type,DialogListener mDialogListener){
		PsdDialog Dialog;
		Dialog= new PsdDialog(context,R.style.YoukuTVDialogWithAnim);
		Dialog.setDialogListener(mDialogListener);
		if(type==DialogType.dialog_maxtitle_maxcontext_two_button){
			Dialog.setContentView(R.layout.dialog_maxtitle_maxcontext_two_button);
		}else if(type==DialogType.dialog_maxtitle_mincontext_two_button){
			Dialog.setContentView(R.layout.dialog_maxtitle_mincontext_two_button);
		}else if(type==DialogType.dialog_maxtitle_mincontext_one_button){
			Dialog.setContentView(R.layout.dialog_maxtitle_mincontext_one_button);
		}
		Dialog.show();
		return Dialog;
	}
	
	/**
	 * Each subclass sets its layout in its constructor and its texts and button actions in its own
	 * init.
	 */
	public static PsdDialog showDialog(Context context,int type,DialogListener mDialogListener, RouteDispather routeDipather){
		PsdDialog Dialog=null;
		if(type==DialogType.AuthenicateFailDialog){
			Dialog=new AuthenicateFailDialog(context, R.style.YoukuTVDialogWithAnim,routeDipather);
		}else if(type==DialogType.RestPasswordSuccDialog){
			Dialog=new RestPasswordSuccDialog(context,R.style.YoukuTVDialogWithAnim,routeDipather);
		}else if(type==DialogType.NeedContinueSetDialog){
			Dialog=new NeedContinueSetDialog(context,R.style.YoukuTVDialogWithAnim,routeDipather);
		}else if(type==DialogType.NeedLogIn2CompleteSetLockDialog){
			Dialog=new NeedLogIn2CompleteSetLockDialog(context,R.style.YoukuTVDialogWithAnim,routeDipather);
		}else if(type==DialogType.SettPasswordQuitDialog){
			Dialog=new SettPasswordQuitDialog(context,R.style.YoukuTVDialogWithAnim,routeDipather);
		}
		Dialog.show();
		return Dialog;
	}
	
	/**
	 * Values 0 to 2 are for the listener-based showDialog, and 3 to 7 for the dispatcher-based
	 * one.
	 */
	public static class DialogType{
		public static final int dialog_maxtitle_maxcontext_two_button=0;
		public static final int dialog_maxtitle_mincontext_two_button=1;
		public static final int dialog_maxtitle_mincontext_one_button=2;
		public static final int AuthenicateFailDialog=3;
		public static final int RestPasswordSuccDialog=4;
		public static final int NeedContinueSetDialog=5;
		public static final int NeedLogIn2CompleteSetLockDialog=6;
		public static final int SettPasswordQuitDialog=7;
	}
	public void setDialogListener(DialogListener mDialogListener) {
		this.mDialogListener = mDialogListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Depends on the content view already being set, which both factories and every subclass
	 * constructor do before show().
	 */
	public void init() {
		View ok = findViewById(R.id.ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A listener returning true keeps the dialog open; with no listener or a false
					// result the dialog is dismissed.
					if(mDialogListener!=null&&mDialogListener.okButtonOnclick()){
					}else{
						dismiss();
					}
				}
			});
		}
		View cancel = findViewById(R.id.cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mDialogListener!=null&&mDialogListener.cancelButtonOnclick()){
					}else{
						dismiss();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a listener exists and its dialogBack returns true; otherwise
		// Dialog's default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && (mDialogListener!=null&&mDialogListener.dialogBack())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Like every text setter here, does nothing when the current layout lacks the view; the int
	 * overloads take string resource ids.
	 */
	public void setTitleText(String txt){
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText(txt);
		}
	}
	public void setContextText(String txt){
		TextView context = (TextView) findViewById(R.id.context);
		if (context != null) {
			context.setText(txt);
		}
	}
	public void setContextText(SpannableStringBuilder txt){
		TextView context = (TextView) findViewById(R.id.context);
		if (context != null) {
			context.setText(txt);
		}
	}
	public void setOkButtonText(String txt){
		Button ok=(Button)findViewById(R.id.ok);
		if(ok!=null){
			ok.setText(txt);
		}
	}
	public void setCancelButtonText(String txt){
		Button cancel=(Button)findViewById(R.id.cancel);
		if(cancel!=null){
			cancel.setText(txt);
		}
	}
	public void setTitleText(int txt){
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText(txt);
		}
	}
	public void setContextText(int txt){
		TextView context = (TextView) findViewById(R.id.context);
		if (context != null) {
			context.setText(txt);
		}
	}
	public void setOkButtonText(int txt){
		Button ok=(Button)findViewById(R.id.ok);
		if(ok!=null){
			ok.setText(txt);
		}
	}
	public void setCancelButtonText(int txt){
		Button cancel=(Button)findViewById(R.id.cancel);
		if(cancel!=null){
			cancel.setText(txt);
		}
	}
	/**
	 * Each method returns true to take over the event and stop the default dismiss or Back
	 * handling.
	 */
	public static interface DialogListener {
		public boolean dialogBack();
		public boolean okButtonOnclick();
		public boolean cancelButtonOnclick();
	}
}

/*
 * A Dialog carrying an optional RouteDispather so each step of the flow can report how it ended.
 */
package com.youku.lib.psddialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youku.lib.widget.RouteDispather;

public class RouteDialog extends Dialog {
	protected RouteDispather routeDipather;
	public RouteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, RouteDispather routeDipather) {
		super(context, cancelable, cancelListener);
		this.routeDipather=routeDipather;
	}

	public RouteDialog(Context context, int theme, RouteDispather routeDipather) {
		super(context, theme);
		this.routeDipather=routeDipather;
	}

	public RouteDialog(Context context, RouteDispather routeDipather) {
		super(context);
		this.routeDipather=routeDipather;
	}
	
	/**
	 * Reports the concrete subclass with the given outcome, such as a StepType, then dismisses;
	 * without a dispatcher it only dismisses.
	 */
	public void stepToNext(Object type){
		if(routeDipather!=null){
			routeDipather.stepToNext(this.getClass(), type);
		}
		dismiss();
	}
	public enum StepType{
		quit,goNext,goBack,success,failed
	}
}

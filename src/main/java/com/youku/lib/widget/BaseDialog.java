/*
 * Builds a dialog from a layout the caller picks. Setters store a title, a message and up to three
 * button label ids with click listeners. onCreate, which Dialog runs on the first show(), copies
 * them into the views with ids title, message and button1 to button3. The setters must therefore
 * be called before show(), since later calls change fields that are not read again. A value left
 * null or 0 leaves its view as the layout defines it, and requestFocus then focuses one of the
 * buttons that onCreate found.
 */
package com.youku.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;

/**
 * Button views, focus and cancelable are static, so they are shared by every dialog and the last
 * instance built or created sets them for all. The static label ids and layout hold the last ones
 * set; each dialog shows its own.
 */
public class BaseDialog extends Dialog {

	public static Button button1, button2, button3;
	public static int focus = -1;
	public static int btnStrId1, btnStrId2, btnStrId3;
	private int strId1, strId2, strId3;
	protected static int layout_dialog;
	private int layoutId;
	private View.OnClickListener l1, l2, l3;
	public static boolean cancelable = false;
	protected String message;

	public static void cancelable(boolean Cancelable)
	{
		cancelable = Cancelable;
	}

	public static void setFocus(int Focus)
	{
		focus = Focus;
	}

	public interface Callback {
		public void callback();
	}

	public interface ButtonCallback {
		public void callback(int btnId);
	}

	private String title;
	protected Context context;

	public BaseDialog(Context context, int theme, int dialogLayout) {
		super(context, theme);
		// Static, so it holds the layout of the last dialog built; each dialog inflates its own.
		layout_dialog = dialogLayout;
		layoutId = dialogLayout;
		this.context = context;
	}

	@Override
	protected void onStop() {
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage(int messageId) {
		// Resolves the text at once, so the id must name a string; SelectDialog calls this only
		// with non-zero ids.
		message = context.getString(messageId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Does not call Dialog.setTitle, so the window title is untouched; the text goes only to the
	 * title view in onCreate.
	 */
	@Override
	public void setTitle(int titleId) {
		title = context.getString(titleId);
	}

	public void setButton1(int strId, View.OnClickListener ls) {
		setNeutralButton(strId, ls);
	}

	public void setButton2(int strId, View.OnClickListener ls) {
		setPositiveButton(strId, ls);
	}

	public void setButton3(int strId, View.OnClickListener ls) {
		setNegativeButton(strId, ls);
	}

	/**
	 * A strId of 0 makes onCreate skip this button, and a null listener shows the button without a
	 * click handler set here.
	 */
	public void setNeutralButton(int strId, View.OnClickListener ls) {
		btnStrId1 = strId;
		strId1 = strId;
		l1 = ls;
	}

	public void setPositiveButton(int strId, View.OnClickListener ls) {
		btnStrId2 = strId;
		strId2 = strId;
		l2 = ls;
	}

	public void setNegativeButton(int strId, View.OnClickListener ls) {
		btnStrId3 = strId;
		strId3 = strId;
		l3 = ls;
	}

	/**
	 * Takes -1, -2 or -3 for button1, button2 or button3, the same codes SelectDialog passes to
	 * its callbacks. Any other value, or a button that onCreate never found, does nothing.
	 */
	public void requestFocus(int focus)
	{
		switch (focus)
		{
		case -1:
			if (button1 != null)
			{
				button1.setFocusable(true);
				button1.requestFocus();
			}
			break;
		case -2:
			if (button2 != null)
			{
				button2.setFocusable(true);
				button2.requestFocus();
			}
			break;
		case -3:
			if (button3 != null)
			{
				button3.setFocusable(true);
				button3.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain a view with each id read below whenever its value is set;
		// otherwise the lookup is null and setText throws.
		setContentView(layoutId);
		if (title != null) {
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		if (message != null) {
			TextView messageView = (TextView) findViewById(R.id.message);
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		if (strId1 != 0) {
			button1 = (Button) findViewById(R.id.button1);
			button1.setVisibility(View.VISIBLE);
			button1.setText(context.getString(strId1));
			if (l1 != null) {
				button1.setOnClickListener(l1);
			}
		}
		if (strId2 != 0) {
			button2 = (Button) findViewById(R.id.button2);
			button2.setVisibility(View.VISIBLE);
			button2.setText(context.getString(strId2));
			if (l2 != null) {
				button2.setOnClickListener(l2);
			}
		}
		if (strId3 != 0) {
			button3 = (Button) findViewById(R.id.button3);
			button3.setVisibility(View.VISIBLE);
			button3.setText(context.getString(strId3));
			if (l3 != null) {
				button3.setOnClickListener(l3);
			}
		}
	}
}

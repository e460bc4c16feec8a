/*
 * Dialog whose content is a caller-supplied layout, filled from values set beforehand: an optional
 * title and message and up to three buttons, each with a string resource id and a click listener.
 * The setters only store values, and onCreate reads them once, so they must be called before the
 * dialog is first shown. Each view is made visible only when its value was set, and each button
 * field stays null until onCreate finds it. Subclasses reach the stored message, button ids and
 * created buttons through the protected and public fields.
 */
package com.youku.lib.widget.selectdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;

public class BaseDialog extends Dialog {

	// 弹出层布局文件
	protected int layout_dialog;

	/**
	 * Used to resolve string resource ids, both in the int setters and in onCreate.
	 */
	protected Context context;

	protected String message;

	private String title;

	/**
	 * 0 keeps the button hidden; any other value is the string resource id shown on button1. The
	 * same rule holds for btnStrId2 and btnStrId3.
	 */
	public int btnStrId1;

	public int btnStrId2;

	public int btnStrId3;

	private View.OnClickListener l1;

	private View.OnClickListener l2;

	private View.OnClickListener l3;

	public int focus = -1;

	// 默认不可按返回取消
	public boolean cancelable = false;

	public Button button1;

	public Button button2;

	public Button button3;

	/**
	 * 按钮回调
	 * 
	 * 
	 */
	public interface ButtonCallback {
		public void callback(int btnId);
	}
	
	
	public interface Callback{
		public void callback();
	}

	/**
	 * 构造一个对话框
	 * 
	 * @param context
	 *            上下文.
	 * @param theme
	 *            对话框样式.
	 * @param layout_dialog
	 *            对话框布局.
	 */
	public BaseDialog(Context context, int theme, int layout_dialog) {
		super(context, theme);

		this.layout_dialog = layout_dialog;

		this.context = context;
	}

	/**
	 * 设置对话框是否可取消
	 * 
	 * @param cancelable
	 */
	public void cancelable(boolean cancelable) {
		// Keeps this field in step with the Dialog's own cancelable flag.
		this.cancelable = cancelable;
		setCancelable(cancelable);
	}

	/**
	 * 设置button何得焦点
	 * 
	 * @param focus
	 */
	public void setFocus(int focus) {
		this.focus = focus;
	}

	protected void onStop() {

	}

	/**
	 * 设置对话框内容.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage(int message) {
		this.message = context.getString(message);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int title) {
		this.title = context.getString(title);
	}

	/**
	 * setButton1, setButton2 and setButton3 only delegate, storing into btnStrId1/l1, btnStrId2/l2
	 * and btnStrId3/l3 respectively.
	 */
	public void setButton1(int titleId, View.OnClickListener listener) {
		setNeutralButton(titleId, listener);
	}

	public void setButton2(int titleId, View.OnClickListener listener) {
		setPositiveButton(titleId, listener);
	}

	public void setButton3(int titleId, View.OnClickListener listener) {
		setNegativeButton(titleId, listener);
	}

	public void setNeutralButton(int titleId, View.OnClickListener listener) {
		btnStrId1 = titleId;
		l1 = listener;
	}

	public void setPositiveButton(int titleId, View.OnClickListener listener) {
		btnStrId2 = titleId;
		l2 = listener;

	}

	public void setNegativeButton(int titleId, View.OnClickListener listener) {
		btnStrId3 = titleId;
		l3 = listener;

	}

	/**
	 * Does nothing before onCreate, or for a button whose id was never set, because the matching
	 * field is then null. Any value other than the three constants is ignored.
	 */
	public void requestFocus(int focus) {
		switch (focus) {
		case DialogInterface.BUTTON_NEUTRAL:
			if (null != button3) {
				button3.setFocusable(true);
				button3.requestFocus();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (null != button2) {
				button2.setFocusable(true);
				button2.requestFocus();
			}
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (null != button1) {
				button1.setFocusable(true);
				button1.requestFocus();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout_dialog);
		// A null title leaves the layout's title view exactly as it was inflated.
		if (title != null) {
			TextView messageTv = (TextView) findViewById(R.id.title);
			messageTv.setText(title);
			messageTv.setVisibility(View.VISIBLE);
		}

		if (message != null) {
			TextView messageTv = (TextView) findViewById(R.id.message);
			messageTv.setText(message);
			messageTv.setVisibility(View.VISIBLE);
		}
		// When btnStrId1 is set, the layout must contain button1; otherwise findViewById returns
		// null and setVisibility throws.
		if (btnStrId1 != 0) {
			button1 = (Button) findViewById(R.id.button1);
			button1.setVisibility(View.VISIBLE);
			button1.setText(context.getString(btnStrId1));
			// Without a listener the button is still shown, but clicking it runs nothing from this
			// class.
			if (l1 != null)
				button1.setOnClickListener(l1);
		}
		if (btnStrId2 != 0) {
			button2 = (Button) findViewById(R.id.button2);
			button2.setVisibility(View.VISIBLE);
			button2.setText(context.getString(btnStrId2));
			if (l2 != null)
				button2.setOnClickListener(l2);
		}
		if (btnStrId3 != 0) {
			button3 = (Button) findViewById(R.id.button3);
			button3.setVisibility(View.VISIBLE);
			button3.setText(context.getString(btnStrId3));
			if (l3 != null)
				button3.setOnClickListener(l3);

		}

	}

}

/*
 * Variant of SelectDialog for the H3D and V3D layouts, which hold a second copy of the message and
 * buttons in a right_half view. The factories work like SelectDialog.ShowDialog and store the
 * dialog in the same static dialog field, so btnls dismisses it and later factories replace it.
 * After the base onCreate wires the real buttons, this class fills the copy and listens for focus
 * on the real buttons. Each focus change is mirrored onto the copy, which never takes focus
 * itself.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialog3D extends SelectDialog implements View.OnFocusChangeListener {

	private static final String TAG = "SelectDialog3D";
	private Button secondHalfButton1;
	private Button secondHalfButton2;
	private Button secondHalfButton3;
	
	public static SelectDialog3D ShowDialogH3D(Context con, int messageId, int bt1, int bt2, int bt3, ButtonCallback callback) {
		btnCallback = callback;
		try {
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SelectDialog3D(con, R.style.YoukuTVDialog, R.layout.dialog_select_h3d);
			if (messageId != 0)
				dialog.setMessage(messageId);
			dialog.setButton1(bt1, btnls);
			dialog.setButton2(bt2, btnls);
			dialog.setButton3(bt3, btnls);
			dialog.setCancelable(cancelable);
			dialog.show();
			dialog.requestFocus(focus);
		} catch (Exception e) {
			Logger.e(TAG, "ShowDialog SelectDialog exception");
			return null;
		}
		// The cast holds because dialog was set to a SelectDialog3D just above.
		return (SelectDialog3D) dialog;
	}
	
	public static SelectDialog3D ShowDialogV3D(Context con, int messageId, int bt1, int bt2, int bt3, ButtonCallback callback) {
		btnCallback = callback;
		try {
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SelectDialog3D(con, R.style.YoukuTVDialog, R.layout.dialog_select_v3d);
			if (messageId != 0)
				dialog.setMessage(messageId);
			dialog.setButton1(bt1, btnls);
			dialog.setButton2(bt2, btnls);
			dialog.setButton3(bt3, btnls);
			dialog.setCancelable(cancelable);
			dialog.show();
			dialog.requestFocus(focus);
		} catch (Exception e) {
			Logger.e(TAG, "ShowDialog SelectDialog exception");
			return null;
		}
		return (SelectDialog3D) dialog;
	}

	public SelectDialog3D(Context context, int theme, int layout_dialog) {
		super(context, theme, layout_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// Looked up through the static dialog field, which both factories point at this
			// instance before calling show().
			View rightHalf = dialog.findViewById(R.id.right_half);
			if (message != null) {
				TextView messageView = (TextView) rightHalf.findViewById(R.id.message);
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
			secondHalfButton1 = (Button) rightHalf.findViewById(R.id.button1);
			secondHalfButton1.setVisibility(View.VISIBLE);
			// Reads the static label ids, which hold this dialog's values because the factories
			// call the setters just before show(). An id of 0 makes getString throw, and the catch
			// then skips every remaining step, including the focus listeners.
			secondHalfButton1.setText(context.getString(btnStrId1));
			secondHalfButton1.setFocusable(false);
			secondHalfButton2 = (Button) rightHalf.findViewById(R.id.button2);
			secondHalfButton2.setVisibility(View.VISIBLE);
			secondHalfButton2.setText(context.getString(btnStrId2));
			secondHalfButton2.setFocusable(false);
			secondHalfButton3 = (Button) rightHalf.findViewById(R.id.button3);
			// The third copy is always hidden, so only the first two buttons are mirrored.
			secondHalfButton3.setVisibility(View.GONE);

			if (button1 != null)
			{
				button1.setOnFocusChangeListener(this);
			}
			if (button2 != null)
			{
				button2.setOnFocusChangeListener(this);
			}
			if (button3 != null)
			{
				button3.setOnFocusChangeListener(this);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The copy of the focused button gets the focused background and white text. When it loses
		// focus, the copy goes back to the normal background and a fixed ARGB colour. The button3
		// branch changes a copy that onCreate hid.
		if(hasFocus)
		{
			if (v.equals(button1))
			{
				secondHalfButton1.setBackgroundResource(R.drawable.btn_common_focused);
				secondHalfButton1.setTextColor(context.getResources().getColor(R.color.white));
			}
			else if (v.equals(button2))
			{
				secondHalfButton2.setBackgroundResource(R.drawable.btn_common_focused);
				secondHalfButton2.setTextColor(context.getResources().getColor(R.color.white));
			}
			else if (v.equals(button3))
			{
				secondHalfButton3.setBackgroundResource(R.drawable.btn_common_focused);
				secondHalfButton3.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		else
		{
			if (v.equals(button1))
			{
				secondHalfButton1.setBackgroundResource(R.drawable.btn_common_normal);
				secondHalfButton1.setTextColor(0xff40afed);
			}
			else if (v.equals(button2))
			{
				secondHalfButton2.setBackgroundResource(R.drawable.btn_common_normal);
				secondHalfButton2.setTextColor(0xff40afed);
			}
			else if (v.equals(button3))
			{
				secondHalfButton3.setBackgroundResource(R.drawable.btn_common_normal);
				secondHalfButton3.setTextColor(0xff40afed);
			}
		}
	}
}

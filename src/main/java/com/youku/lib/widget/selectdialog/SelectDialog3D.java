/*
 * Full-screen select dialog whose layout has a right_half section holding a second, non-focusable
 * copy of the message and of buttons 1 and 2. Focus moves only between the real buttons that
 * BaseDialog created. This class listens to their focus changes and restyles the matching copy:
 * the focused background and white text while its twin has focus, and the normal background with a
 * fixed text colour otherwise. The copies get no click listeners.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;

public class SelectDialog3D extends NewSelectDialog implements View.OnFocusChangeListener
{
	private static final String TAG = "SelectDialog3D";
	
	private Button secondHalfButton1;
	private Button secondHalfButton2;
	private Button secondHalfButton3;
	
	public SelectDialog3D(Context context, int theme, int layout_dialog) {
		super(context, theme, layout_dialog);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			
			// The right_half lookup and everything after it sit in one try block. A missing view
			// or any failing step aborts the remaining setup, leaving only a printed stack trace.
			View rightHalf = findViewById(R.id.right_half);
			if (message != null) {
				TextView messageTv = (TextView) rightHalf.findViewById(R.id.message);
				messageTv.setText(message);
				messageTv.setVisibility(View.VISIBLE);
			}
			
			secondHalfButton1 = (Button) rightHalf.findViewById(R.id.button1);
			secondHalfButton1.setVisibility(View.VISIBLE);
			// btnStrId1 and btnStrId2 are read without BaseDialog's non-zero check, so both must
			// be set. A 0 id makes getString throw, and the focus listeners below are then never
			// attached.
			secondHalfButton1.setText(context.getString(btnStrId1));
			// Made non-focusable so key navigation never lands on the copies.
			secondHalfButton1.setFocusable(false);
			
			secondHalfButton2 = (Button) rightHalf.findViewById(R.id.button2);
			secondHalfButton2.setVisibility(View.VISIBLE);
			secondHalfButton2.setText(context.getString(btnStrId2));
			secondHalfButton2.setFocusable(false);
			
			secondHalfButton3 = (Button) rightHalf.findViewById(R.id.button3);
			// The third copy stays hidden, although focus on button3 still restyles it.
			secondHalfButton3.setVisibility(View.GONE);
			
			// The null checks skip any button whose label id was 0, since BaseDialog never looked
			// that button up.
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
			
			
		} catch (Exception e) {
		    e.printStackTrace();
		}  
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	    // v.equals compares against the real buttons, so the listener only needs to be registered
	    // on those three.
	    if (hasFocus)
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

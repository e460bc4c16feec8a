/*
 * Full-screen dialog that routes clicks on all three buttons through one shared listener.
 * setButtonStringRes stores the three labels together with that listener. On a click, the listener
 * maps the clicked view to a DialogInterface button constant and passes it to the ButtonCallback.
 * It then dismisses the dialog, whether or not a callback was set and whether or not it threw.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.youku.logger.utils.Logger;

public class NewSelectDialog extends BaseDialog
{
    private static String TAG = NewSelectDialog.class.getSimpleName();
	
	/**
	 * Copies of the label ids passed to setButtonStringRes; a 0 leaves that button hidden by
	 * BaseDialog.onCreate.
	 */
	private int btnStringRes1, btnStringRes2, btnStringRes3;

	/**
	 * Kept between clicks, so a view matching none of the buttons reports the previously chosen
	 * constant, or 0 before any match.
	 */
	private int btnStringId;

	private ButtonCallback btnCallback;
	
	protected View.OnClickListener btnls = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Logger.d(TAG, "onClick v=" + v
			            + " btnCallback=" + btnCallback
			            + " button1=" + button1
			            + " button2=" + button2
			            + " button3=" + button3);
			    
				if (btnCallback != null) {
				    if (v != null) {
				        try
				        {
	                        // Matched by view id in order: button1 gives BUTTON_POSITIVE, button2
	                        // BUTTON_NEGATIVE and button3 BUTTON_NEUTRAL.
	                        if (button1 != null && v.getId() == button1.getId()) {
	                            btnStringId = DialogInterface.BUTTON_POSITIVE;
	                        } else if (button2 != null && v.getId() == button2.getId()) {
	                            btnStringId = DialogInterface.BUTTON_NEGATIVE;
	                        } else if (button3 != null && v.getId() == button3.getId()) {
	                            btnStringId = DialogInterface.BUTTON_NEUTRAL;
	                        }
	                        
	                        // A callback exception is printed and swallowed, so the dismiss below
	                        // still runs.
	                        btnCallback.callback(btnStringId);
	                    }
	                    catch (Exception e)
	                    {
	                        e.printStackTrace();
	                    }
                        
				    }
				}
				
				// Both Exception and Error from dismiss are caught and logged, so a failing
				// dismiss never escapes the click handler.
				try
                {
				// 在callback之后调用dismiss，防止dismiss发生异常导致callback不能执行
                    dismiss();
                    Logger.d(TAG, "dialog dismiss successd!!!");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Logger.d(TAG, "dialog dismiss has a exception===");
                }catch(Error e)
                {
                    e.printStackTrace();
                    Logger.d(TAG, "dialog dismiss has a exception===");
                }
			}
		};
	
	
	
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
	public NewSelectDialog(Context context, int theme, int layout_dialog) {
		super(context, theme, layout_dialog);
	}

	public void setButtonStringRes(int btnStringRes1, int btnStringRes2,
			int btnStringRes3) {
		this.btnStringRes1 = btnStringRes1;
		this.btnStringRes2 = btnStringRes2;
		this.btnStringRes3 = btnStringRes3;

		// Must be called before the dialog is shown, because BaseDialog applies labels and
		// listeners only in onCreate.
		setButton1(this.btnStringRes1, btnls);

		setButton2(this.btnStringRes2, btnls);

		setButton3(this.btnStringRes3, btnls);

	}

	public void setButtonCallback(ButtonCallback btnCallback) {
		this.btnCallback = btnCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window size is set after super.onCreate has set the content view, stretching the
		// dialog to the full screen in both directions.
		super.onCreate(savedInstanceState);
		// 对话框铺满全屏
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}

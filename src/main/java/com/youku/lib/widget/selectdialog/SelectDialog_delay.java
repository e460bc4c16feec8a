/*
 * Select dialog that, while shown, runs a background thread which wakes about once a second and
 * invokes the registered DelayCallback. Title, second title, message and button labels are only
 * stored by their setters and are read in onCreate, so they must be set before the first show.
 * Buttons without a label are never looked up and stay null. Focus lives in a static field shared
 * by every instance: show moves focus to the stored button, and dismiss records which button had
 * focus for the next dialog.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialog_delay extends NewSelectDialog{
    /**
     * Static and written in onCreate only for buttons that received a label, so click listeners
     * can compare view ids against them.
     */
    public static int BTNID1;
    public static int BTNID2;
    public static int BTNID3;
    public static final int FOCUS_NEUTRAL = 0;// 中立
    public static final int FOCUS_POSITIVE = 1;// 肯定
    public static final int FOCUS_NEGATIVE = 2;// 否定
    /**
     * Static and shared by all instances, so each dismiss changes where the next dialog's focus
     * starts; 1 maps to button2 in requestFocus.
     */
    public static int focus = 1;

    String message, title, btnName1, btnName2, btnName3;
    String secondtitle;
    DelayCallback delayCallback;
    /**
     * Loop condition for the background thread: set by show, cleared by dismiss.
     */
    boolean delaying = false;
    /**
     * Each show replaces this reference, and a running thread exits once it sees it is no longer
     * the current one, so an older thread does not keep calling back.
     */
    volatile Thread delayThread;
    public Context context;
    View.OnClickListener ls;

    /*
     * 将焦点放在哪个按钮上的方法 focus = 0 放在最左边的按钮上 focus = 1
     * 放在中间的按钮上 focus = 2 放在最右边的按钮上
     */
    public static void setDefaultFocus(int focus) {
        SelectDialog_delay.focus = focus;
    }

    TextView secondTitleView;

    public SelectDialog_delay(Context context, int theme) {
        super(context, theme, R.layout.dialog_select_delay);
        this.context = context;
    }

    protected void onStop() {
        Log.d(TAG, "+++++++++++++++++++++++++++");
    };

    public static String TAG = "SelectDialog";

    public Button button1, button2, button3;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondTitle(String title) {
        this.secondtitle = title;
    }

    /**
     * secondTitleView exists only if a second title was set before onCreate; otherwise the call
     * fails and the exception is caught and logged.
     */
    public void updateSecondTitle(String title) {
        try {
            this.secondTitleView.setText(title);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * A resource id of 0 leaves that label null, so onCreate hides and skips that button. One
     * listener serves all three buttons, which can be told apart by BTNID1 to BTNID3.
     */
    public void setBtns(int bid1, int bid2, int bid3, View.OnClickListener ls) {

        if (bid1 != 0) {
            btnName1 = context.getString(bid1);
        }
        if (bid2 != 0) {
            btnName2 = context.getString(bid2);
        }
        if (bid3 != 0) {
            btnName3 = context.getString(bid3);
        }

        this.ls = ls;
    }

    public void delay(DelayCallback callback) {
        this.delayCallback = callback;
    }

    /**
     * Maps 0, 1 and 2 to button1, button2 and button3; any other value, such as -1, and any button
     * that was never created are ignored.
     */
    public void requestFocus(int focus) {
        switch (focus) {
        case FOCUS_NEUTRAL:
            if (button1 != null) {
                button1.setFocusable(true);
                button1.requestFocus();
            }
            break;
        case FOCUS_POSITIVE:
            if (button2 != null) {
                button2.setFocusable(true);
                button2.requestFocus();
            }
            break;
        case FOCUS_NEGATIVE:
            if (button3 != null) {
                button3.setFocusable(true);
                button3.requestFocus();
            }
            break;
        default:
            break;
        }
    }

    /*
     * 设置焦点参考setDefaultFocus
     */
    public int getFocus() {
        // Writes the currently focused button into the static focus; if no button is focused, the
        // previously stored value is returned unchanged.
        if (button1 != null && button1.isFocused()) {
            Logger.d("delay", "getFocus  button1");
            focus = FOCUS_NEUTRAL;
        } else if (button2 != null && button2.isFocused()) {
            Logger.d("delay", "getFocus  button2");
            focus = FOCUS_POSITIVE;
        } else if (button3 != null && button3.isFocused()) {
            Logger.d("delay", "getFocus  button3");
            focus = FOCUS_NEGATIVE;
        }

        return focus;
    }

    @Override
    public void dismiss() {
        // The focused button is recorded before the window is dismissed, then the flag is cleared
        // so the thread stops after its current sleep.
        getFocus();
        super.dismiss();
        delaying = false;
    }

    public void removeCallback() {
        // The thread keeps looping, but from then on it only logs instead of calling back.
        if (delayCallback != null) {
            delayCallback = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show so onCreate has already created the buttons.
        requestFocus(focus);
        delaying = true;
        Logger.d("delay", "show 1");
        delayThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Sleeps 1000 ms, then calls back, so a dialog left open for 5 seconds produces
                // about five callbacks. An interrupt is logged and the loop continues while the
                // conditions hold.
                while (delaying && Thread.currentThread() == delayThread) {
                    try {
                        // 等一秒
                        Thread.sleep(1000);
                        Logger.d("delay", "show 2");

                        if (delayCallback != null) {
                            // Runs on this worker thread, not on the thread that called show.
                            delayCallback.callback();
                        } else {
                            Logger.d(TAG, "delayCallback is null");
                        }
                    } catch (InterruptedException e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        });
        delayThread.start();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_delay);
        // Each optional text view is looked up and made visible only when its value was set before
        // creation.
        if (title != null) {
            TextView v = (TextView) this.findViewById(R.id.title);
            v.setText(title);
            v.setVisibility(View.VISIBLE);
        }

        if (secondtitle != null) {
            secondTitleView = (TextView) this.findViewById(R.id.secondtitle);
            secondTitleView.setText(secondtitle);
            secondTitleView.setVisibility(View.VISIBLE);
        }

        if (message != null) {
            TextView v = (TextView) this.findViewById(R.id.message);
            v.setText(message);
            v.setVisibility(View.VISIBLE);
        }

        if (btnName1 != null) {
            BTNID1 = R.id.button1;
            button1 = (Button) this.findViewById(R.id.button1);
            button1.setVisibility(View.VISIBLE);
            button1.setText(btnName1);
            button1.setOnClickListener(ls);
        }
        if (btnName2 != null) {
            BTNID2 = R.id.button2;
            button2 = (Button) this.findViewById(R.id.button2);
            button2.setVisibility(View.VISIBLE);
            button2.setText(btnName2);
            button2.setOnClickListener(ls);
        }

        if (btnName3 != null) {
            BTNID3 = R.id.button3;
            button3 = (Button) this.findViewById(R.id.button3);
            button3.setVisibility(View.VISIBLE);
            button3.setText(btnName3);
            button3.setOnClickListener(ls);
        }
    }

}

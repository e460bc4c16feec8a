/*
 * Full-screen dialog where the user types the child-lock password into a PasswordInputView. On
 * open, init replaces the stored password with LockUtils.getChildLockPasswd(). A typed value equal
 * to it notifies the listener, reports success to the RouteDispather when present, and dismisses.
 * A wrong value resets the input, shows an error and a reset button, and moves focus to that
 * button. Key handling depends on whether the button holds focus: back then returns to input mode,
 * and otherwise keys go first to the input view.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.util.LockUtils;
import com.youku.lib.widget.RouteDispather;

public class OnePasswordInputDialog extends RouteDialog {

    /**
     * Callbacks for back, a correct password, and a click on the reset button.
     */
    public interface PasswordInputEndListener {
        /**
         * 按下返回按钮。
         */
        boolean dialogBack();

        /**
         * 用户输入完整密码。
         *
         * @param psd 输入的口令
         */
        void onInputEndRight(String psd);

        void btOnClick();
    }

    /**
     * input输入框。
     */
    private PasswordInputView psiV;
    /**
     * 点击这个按钮进入口令重置。
     */
    private Button bt;
    /**
     * 输错口令的提示文本。
     */
    private TextView errorTextView;
    /**
     * 对话框标题。
     */
    private TextView titleTextView;
    /**
     * 口令的内容。
     */
    private String childPassword = "1111";
    private Context context;
    /**
     * May be null. Every callback is guarded by a null check.
     */
    private PasswordInputEndListener mListener;
    /**
     * 是否已经点击过重置按钮。
     */
    private boolean isAlreadyClickResetButton = false;

    public OnePasswordInputDialog(Context context) {
        // A null dispatcher makes the reset button dismiss the dialog instead of routing.
        super(context, null);
        this.context = context;
    }

    public OnePasswordInputDialog(Context context, int theme) {
        super(context, theme, null);
        this.context = context;
    }

    public OnePasswordInputDialog(Context context, int theme, RouteDispather routeDipather) {
        super(context, theme, routeDipather);
        this.context = context;
    }

    public OnePasswordInputDialog(Context context, RouteDispather routeDipather) {
        super(context, routeDipather);
        this.context = context;
    }

    /**
     * 设置儿童口令。
     *
     * @param password pass
     */
    public void setChildLockPassword(String password) {
        // init overwrites this when onCreate runs, so only a value set after the dialog is created
        // takes effect.
        childPassword = password;
    }

    /**
     * 设置监听回调。
     *
     * @param m .
     */
    public void setPasswordInputEndListenermListener(PasswordInputEndListener m) {
        mListener = m;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Wires views and listeners once per onCreate. It must run before onKeyDown, which
        // dereferences bt and psiV.
        init();
    }

    @Override
    public void setTitle(int resId) {
        // titleTextView is only assigned in init, so titles set before onCreate are dropped.
        if (titleTextView != null) {
            titleTextView.setText(resId);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    private void init() {
        childPassword = LockUtils.getChildLockPasswd();

        titleTextView = (TextView) findViewById(R.id.title);
        errorTextView = (TextView) findViewById(R.id.input_wrong_textview);
        psiV = (PasswordInputView) findViewById(R.id.possword_input_view);
        psiV.setFocusable(true);
        bt = (Button) findViewById(R.id.button);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.btOnClick();
                }

                if (routeDipather != null) {
                    // Only the first click with a dispatcher routes goNext. The flag is never
                    // cleared here, so later clicks only notify the listener.
                    if (!isAlreadyClickResetButton) {
                        isAlreadyClickResetButton = true;
                        // Passes this dialog along with the step so the next step can refer to it.
                        routeDipather.stepToNext(OnePasswordInputDialog.class,
                                com.youku.lib.psddialog.RouteDialog.StepType.goNext,
                                OnePasswordInputDialog.this);
                    }
                } else {
                    // Without a dispatcher, the button simply closes the dialog.
                    dismiss();
                }

            }
        });

        psiV.setmPsdIptListener(new PasswordInputView.PasswordInputListener() {

            @Override
            public void onInputEnd(String text) {

                // Exact string match. For example, a stored "1234" matches only a typed "1234". A
                // null text would throw here.
                if (text.equals(childPassword)) {
                    if (mListener != null) {
                        mListener.onInputEndRight(text);
                    }
                    if (routeDipather != null) {
                        routeDipather.stepToNext(OnePasswordInputDialog.class,
                                com.youku.lib.psddialog.RouteDialog.StepType.success);
                    }

                    dismiss();

                } else {
                    // Wrong input: the view is reset and the button gets focus, so onKeyDown takes
                    // its button-focused branch.
                    psiV.inputWrongInitView();
                    bt.setVisibility(View.VISIBLE);
                    errorTextView.setVisibility(View.VISIBLE);
                    bt.requestFocus();
                }
            }

            @Override
            public void input(int length) {
                // Any new keystroke hides the error text and reset button again.
                errorTextView.setVisibility(View.GONE);
                bt.setVisibility(View.GONE);
            }

            @Override
            public boolean onBackOnClick() {
                return false;
            }
        });

        try {
            String string = getContext().getString(R.string.children_modify_input_passwd_prompt7);
            TextView backkeytTextView = (TextView) findViewById(R.id.back_key_delete_view);
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff7189a7);//蓝色
            // Fixed offsets 13 to 17 colour four characters of the prompt. A shorter string makes
            // setSpan throw, and the catch then leaves the view's text unchanged.
            builder.setSpan(redSpan, 13, 17,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backkeytTextView.setText(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A focused button means the dialog is in the wrong-password state.
        if (bt.isFocused()) {// onclick it
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back leaves the error state, then is still offered to the input view. If the
                // view does not consume it, the key falls through to super.
                psiV.inputNormalInitView();
                psiV.requestFocus();
                errorTextView.setVisibility(View.GONE);
                bt.setVisibility(View.GONE);
                if (psiV.onKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left is consumed while the button has focus, so it is not passed on.
                return true;
            }

        } else {// no onclick
            // The input view gets each key first and may consume it.
            if (psiV.onKeyDown(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (routeDipather != null) {
                    // quit is reported before the listener is asked, so it is sent even if the
                    // listener consumes back.
                    routeDipather.stepToNext(OnePasswordInputDialog.class,
                            com.youku.lib.psddialog.RouteDialog.StepType.quit);
                }
                if (mListener != null) {
                    // The listener returns true to consume back. Otherwise super applies the
                    // default back handling.
                    if (mListener.dialogBack()) {
                        return true;
                    }
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }


}

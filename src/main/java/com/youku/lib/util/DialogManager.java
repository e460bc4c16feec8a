/*
 * Maps an int flag to the contents of a select dialog and passes them to
 * SelectDialogFactory.ShowDialog, returning the dialog it gives back. The contents are a message
 * string, up to three button labels, whether the dialog can be cancelled, a button mode and a
 * button callback. The public int constants are the flags callers pass in. Each switch case fills
 * the locals it needs and leaves the rest at their defaults. Most cases forward the caller's
 * callback unchanged, while three build their own, which finish the activity or exit the
 * application.
 */
package com.youku.lib.util;

import android.app.Activity;
import android.app.Dialog;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;

public class DialogManager {
    private static final String TAG = "DialogManager";

    /**
     * These values are used as switch labels below, so every flag handled there must keep a
     * distinct value.
     */
    public static final int NO_NETWORK_FINISH = 100;
    public static final int NETWORK_EXCEPTION_CALLBACK = 101;
    public static final int PLAYER_TIMEOUT_CALLBACK = 300;
    public static final int PLAYER_RETRY_FAILED_CALLBACK = 301;
    public static final int SERVER_EXCEPTION_CALLBACK = 400;
    /** 播放服务器异常 **/
    public static final int PLAYER_SERVER_EXCEPTION_CALLBACK = 401;
    public static final int PLAYER_EXIT = 500;
    public static final int CLEAR_PLAYHISTORY_CALLBACK = 600;

    /**
     * Negative flags select player error messages, one message string per code.
     */
    public static final int PLAY_CODE_F100_CALLBACK = -100;
    public static final int PLAY_CODE_F101_CALLBACK = -101;
    public static final int PLAY_CODE_F102_CALLBACK = -102;
    public static final int PLAY_CODE_F104_CALLBACK = -104;
    public static final int PLAY_CODE_F105_CALLBACK = -105;
    public static final int PLAY_CODE_F107_CALLBACK = -107;
    public static final int PLAY_CODE_F106_CALLBACK = -106;
    public static final int PLAY_CODE_F112_CALLBACK = -112;
    public static final int PLAY_CODE_F202_CALLBACK = -202;

    // 对话框退出按钮
    public static final int EXIT = 200;

    public static int REQUEST_CODE_SETTING = 101;

    public static final int NO_NETWORK_EXIT = 110;

    public static final int CONFIRM_LOGINOUT = 222;

    /** 首页服务器超时 **/
    public static final int HOME_EXCEPTION = 196;

    /** 网络异常退出 **/
    public static final int NETWORK_EXCEPTION_EXIT = 201;

    /** 服务器超时退出 **/
    public static final int SERVER_TIMEOUT_EXCEPTION = 198;

    /** 无网络取消退出 退出 **/
    public static final int NO_NETWORK_CANCEL = 199;

    /** 用户需要付费 **/
    public static final int USER_NEED_PAY = 188;

    /** 需要重新登录 **/
    public static final int NEED_LOGIN_AGAIN = 288;

    /**
     * Passes a null callback. With it, only NO_NETWORK_FINISH, NO_NETWORK_EXIT and EXIT react to
     * button presses, because they supply their own callback.
     */
    public static NewSelectDialog showDialog(final Activity activity, final int flag) {
        return showDialog(activity, flag, null);
    }

    /**
     * 统一管理cibn tv所有对话框，如需显示对话框，一律使用该方法
     *
     * @param activity 弹出对话框的Activity
     * @param flag 对话框的flag，而在SelectDialogFactory.ShowDialog中要用的message，ok，cancel都是根据此进行的选择
     * @param callback 对话框的回调callback，回调参数可判断点中的是哪个按钮
     */
    public static NewSelectDialog showDialog(final Activity activity, final int flag, BaseDialog.ButtonCallback callback) {
        // A label slot that a case leaves unset is passed to the factory as 0.
        int messageId = 0;// 弹出框的消息内容
        int okChars = 0;// 1号按钮
        int cancelChars = 0;// 2号按钮
        int moreChars = 0;// 3号按钮
        // Only CONFIRM_LOGINOUT and EXIT set this to true.
        boolean isCancelEnable = false;
        BaseDialog.ButtonCallback back = null;// 对话框的回调callback
        // Only EXIT changes this, to Dialog.BUTTON_NEGATIVE; every other flag passes -1.
        int cancel_mode = -1; // 默认获得焦点的按钮，默认为OK

        switch (flag) {

        /******
         * communal error code
         */
            case NO_NETWORK_FINISH:
                // Only the second slot is labelled, and the default callback below acts on
                // BUTTON_NEGATIVE. So pressing that confirm button finishes the activity.
                messageId = R.string.dialog_msg_no_network;
                cancelChars = R.string.lib_ensure;
                // A caller-supplied callback replaces the finish behavior entirely.
                if (callback != null)
                    back = callback;
                else
                    back = new BaseDialog.ButtonCallback() {
                        // Built only when no callback is given. It finishes the activity that
                        // opened the dialog and ignores every other button value.
                        @Override
                        public void callback(int value) {
                            switch (value) {
                                case Dialog.BUTTON_NEGATIVE:
                                    activity.finish();
                                    break;

                                default:
                                    break;
                            }
                        }
                    };
                break;
            // Same text and button as NO_NETWORK_FINISH but with no fallback, so with a null
            // callback the press is not handled here.
            case NO_NETWORK_CANCEL:
                messageId = R.string.dialog_msg_no_network;
                cancelChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;
            // The confirm label goes in the first slot here, unlike the no-network cases, which
            // use the second.
            case USER_NEED_PAY:
                messageId = R.string.dialog_msg_user_pay;
                okChars = R.string.lib_ensure;

                if (callback != null)
                    back = callback;
                break;
            // The callback argument is ignored for this flag: the negative button always exits
            // through YoukuTVBaseApplication.exit.
            case NO_NETWORK_EXIT:
                messageId = R.string.dialog_msg_no_network;
                cancelChars = R.string.lib_ensure;

                back = new BaseDialog.ButtonCallback() {

                    @Override
                    public void callback(int value) {
                        switch (value) {
                            case Dialog.BUTTON_NEGATIVE:
                                YoukuTVBaseApplication.exit(activity);
                                break;

                            default:
                                break;
                        }
                    }
                };
                break;

            // Retry goes in the first slot and cancel in the third, leaving the second slot at 0.
            case NETWORK_EXCEPTION_CALLBACK:
                messageId = R.string.dialog_msg_network_exception;
                okChars = R.string.lib_retry;
                moreChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;
            // Same layout as the case above, but the third slot reads exit. Leaving still depends
            // on the caller's callback.
            case NETWORK_EXCEPTION_EXIT:
                messageId = R.string.dialog_msg_network_exception;
                okChars = R.string.lib_retry;
                moreChars = R.string.lib_exit;

                if (callback != null)
                    back = callback;
                break;
            // HOME_EXCEPTION and SERVER_TIMEOUT_EXCEPTION share the timeout message and differ
            // only in the second label, cancel or exit.
            case HOME_EXCEPTION:
                messageId = R.string.dialog_msg_server_timeout;
                okChars = R.string.lib_retry;
                cancelChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;
            case SERVER_TIMEOUT_EXCEPTION:
                messageId = R.string.dialog_msg_server_timeout;
                okChars = R.string.lib_retry;
                cancelChars = R.string.lib_exit;

                if (callback != null)
                    back = callback;
                break;

            // Retry and cancel in the first two slots, with the caller's callback or null.
            case PLAYER_TIMEOUT_CALLBACK:
                messageId = R.string.dialog_msg_player_timeout;
                okChars = R.string.lib_retry;
                cancelChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;

            // A single confirm button in the first slot.
            case PLAYER_RETRY_FAILED_CALLBACK:
                messageId = R.string.dialog_msg_player_retry_failed;
                okChars = R.string.lib_ensure;

                if (callback != null)
                    back = callback;
                break;

            case SERVER_EXCEPTION_CALLBACK:
                messageId = R.string.dialog_msg_server_exception;
                okChars = R.string.lib_retry;
                cancelChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;

            // Uses the player-specific server message, with the same retry and cancel layout as
            // SERVER_EXCEPTION_CALLBACK.
            case PLAYER_SERVER_EXCEPTION_CALLBACK:
                messageId = R.string.player_server_exception;
                okChars = R.string.lib_retry;
                cancelChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;

            // Confirm and cancel; what confirming does is left to the caller's callback.
            case PLAYER_EXIT:
                messageId = R.string.dialog_msg_player_exit;
                okChars = R.string.lib_ensure;
                cancelChars = R.string.lib_cancel;
                if (callback != null)
                    back = callback;
                break;

            /******
             * communal dialog-callback
             */
            case CONFIRM_LOGINOUT:
                // One of only two flags whose dialog is passed as cancelable.
                isCancelEnable = true;
                messageId = R.string.lib_confirm_login_out;
                okChars = R.string.lib_ensure;
                cancelChars = R.string.lib_cancel;

                if (callback != null)
                    back = callback;
                break;

            case EXIT:
                // Cancelable, with cancel_mode set to the negative button. The callback argument
                // is ignored, and only BUTTON_POSITIVE exits the application.
                isCancelEnable = true;
                cancel_mode = Dialog.BUTTON_NEGATIVE;
                messageId = R.string.dialog_msg_ask_exit;
                okChars = R.string.lib_ensure;
                cancelChars = R.string.lib_cancel;

                back = new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int value) {
                        switch (value) {
                            case Dialog.BUTTON_POSITIVE:
                                YoukuTVBaseApplication.exit(activity);
                                break;
                            default:
                                break;
                        }
                    }
                };
                break;
            // The first slot offers to log in again and the second to exit; both actions rest with
            // the caller's callback.
            case NEED_LOGIN_AGAIN:
                messageId = R.string.dialog_msg_login_again;
                okChars = R.string.lib_login_again;
                cancelChars = R.string.lib_exit;
                if (callback != null)
                    back = callback;

                break;

            /*******
             * player error code
             */
            case PLAY_CODE_F100_CALLBACK:
                // Each player error flag shows its own message with one confirm button in the
                // first slot and forwards the caller's callback, or null.
                messageId = R.string.player_error_f100;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            case PLAY_CODE_F101_CALLBACK:
                messageId = R.string.player_error_f101;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            case PLAY_CODE_F102_CALLBACK:
                messageId = R.string.player_error_f102;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;
            case PLAY_CODE_F104_CALLBACK:
                messageId = R.string.player_error_f104;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;
            case PLAY_CODE_F105_CALLBACK:
                messageId = R.string.player_error_f105;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;
            case PLAY_CODE_F106_CALLBACK:
                messageId = R.string.player_error_f106;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            case PLAY_CODE_F107_CALLBACK:
                messageId = R.string.player_error_f107;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            case PLAY_CODE_F112_CALLBACK:
                messageId = R.string.player_error_f112;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            case PLAY_CODE_F202_CALLBACK:
                messageId = R.string.player_error_f202;
                okChars = R.string.lib_ensure;
                if (callback != null)
                    back = callback;
                break;

            /*****
             * other errors
             */
            case CLEAR_PLAYHISTORY_CALLBACK: {
                // The message ends as the clear-history string whether or not the try block runs
                // to completion.
                messageId = R.string.dialog_msg_clear_playhistory;
                try {
                    messageId = R.string.dialog_msg_clear_playhistory;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okChars = R.string.lib_ensure;
                cancelChars = R.string.lib_cancel;
                if (callback != null)
                    back = callback;
            }
            break;
            // An unknown flag reaches the factory with message 0, every label 0, not cancelable,
            // mode -1 and a null callback.
            default:
                break;
        }

        // Every case ends in this single factory call, and its result is returned as is.
        return SelectDialogFactory.ShowDialog(activity, messageId, okChars, cancelChars, moreChars, isCancelEnable, cancel_mode, back);
    }
}

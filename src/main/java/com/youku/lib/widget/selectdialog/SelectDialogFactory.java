/*
 * Static helpers that each build a NewSelectDialog or SelectDialog3D with the BottomDialog style
 * and a select layout, then set the message and up to three button label resources, attach the
 * callback, show it and return it. If an exception is thrown during construction or setup, it is
 * logged and null is returned, so callers must check the result. The NewSelectDialog variants show
 * the dialog first and then set the callback, cancelable flag and focus. The 3D variants set
 * everything before calling show.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialogFactory {
    /**
     * Log tag used only for the failure messages in the catch blocks.
     */
    private static String TAG = SelectDialogFactory.class.getSimpleName();

    public static NewSelectDialog ShowDialog(Context con, int messageid, int bt1, int bt2,
            BaseDialog.ButtonCallback cb) {
        // Passes 0 as the third button resource and delegates to the six-argument overload, which
        // makes the dialog non-cancelable.
        return ShowDialog(con, messageid, bt1, bt2, 0, cb);
    }

    @SuppressWarnings("deprecation")
    public static NewSelectDialog ShowDialog(Context con, int messageid, int bt1, int bt2,
            int bt3, BaseDialog.ButtonCallback cb) {
        NewSelectDialog d = null;
        try {
            d = new NewSelectDialog(con, R.style.BottomDialog, R.layout.dialog_select);
            // A message id of 0 skips setMessage, so the dialog keeps whatever message its layout
            // starts with.
            if (messageid != 0) {
                d.setMessage(messageid);
            }
            d.setButtonStringRes(bt1, bt2, bt3);
            // show runs before requestFocus, the callback and the cancelable flag are applied.
            d.show();
            d.requestFocus(-1);
            d.setButtonCallback(cb);
            // Not cancelable, so the back key does not close the dialog; only the buttons and
            // callback can.
            d.setCancelable(false);
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            // Reset so a half-configured dialog is never handed back to the caller.
            d = null;
        }
        return d;
    }

    /**
     * Same sequence as the six-argument overload, except that the cancelable flag comes from the
     * caller and setFocus is applied last, after show and requestFocus(-1).
     */
    @SuppressWarnings("deprecation")
    public static NewSelectDialog ShowDialog(Context con, int messageid, int bt1, int bt2,
            int bt3, boolean cancelable, int focus, BaseDialog.ButtonCallback cb) {
        NewSelectDialog d = null;
        try {
            d = new NewSelectDialog(con, R.style.BottomDialog, R.layout.dialog_select);
            if (messageid != 0) {
                d.setMessage(messageid);
            }
            d.setButtonStringRes(bt1, bt2, bt3);
            d.show();
            d.requestFocus(-1);
            d.setButtonCallback(cb);
            d.setCancelable(cancelable);
            d.setFocus(focus);
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }

    /**
     * Same as the six-argument overload, but the cancelable flag comes from the caller and no
     * extra focus is set.
     */
    @SuppressWarnings("deprecation")
    public static NewSelectDialog ShowDialog(Context con, int messageid, int bt1, int bt2,
            int bt3, boolean cancelable, BaseDialog.ButtonCallback cb) {
        NewSelectDialog d = null;
        try {
            d = new NewSelectDialog(con, R.style.BottomDialog, R.layout.dialog_select);
            if (messageid != 0) {
                d.setMessage(messageid);
            }
            d.setButtonStringRes(bt1, bt2, bt3);
            d.show();
            d.requestFocus(-1);
            d.setButtonCallback(cb);
            d.setCancelable(cancelable);
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }

    @SuppressWarnings("deprecation")
    public static NewSelectDialog ShowDialog(Context con, String messageid, int bt1, int bt2,
            int bt3, BaseDialog.ButtonCallback cb) {
        NewSelectDialog d = null;
        try {
            d = new NewSelectDialog(con, R.style.BottomDialog, R.layout.dialog_select);
            // The String message is passed to setMessage without any check, unlike the int
            // overloads, which skip an id of 0.
            d.setMessage(messageid);
            d.setButtonStringRes(bt1, bt2, bt3);
            d.show();
            d.requestFocus(-1);
            d.setButtonCallback(cb);
            d.setCancelable(false);
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }

    /**
     * String-message overload with a caller-chosen cancelable flag.
     */
    @SuppressWarnings("deprecation")
    public static NewSelectDialog ShowDialog(Context con, String messageid, int bt1, int bt2,
            int bt3, boolean cancelable, BaseDialog.ButtonCallback cb) {
        NewSelectDialog d = null;
        try {
            d = new NewSelectDialog(con, R.style.BottomDialog, R.layout.dialog_select);
            d.setMessage(messageid);
            d.setButtonStringRes(bt1, bt2, bt3);
            d.show();
            d.requestFocus(-1);
            d.setButtonCallback(cb);
            d.setCancelable(cancelable);
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }
    
    /**
     * Uses the horizontal 3D layout and configures the callback and non-cancelable flag before
     * show, with no requestFocus call.
     */
    @SuppressWarnings("deprecation")
    public static SelectDialog3D ShowDialogH3D(Context con, int messageid, int bt1, int bt2,
            int bt3, BaseDialog.ButtonCallback cb) {
        SelectDialog3D d = null;
        try {
            d = new SelectDialog3D(con, R.style.BottomDialog, R.layout.dialog_select_h3d);
            if (messageid != 0) {
                d.setMessage(messageid);
            }
            d.setButtonStringRes(bt1, bt2, bt3);
            d.setButtonCallback(cb);
            d.setCancelable(false);
            d.show();
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }

    /**
     * Identical to ShowDialogH3D except that it inflates the vertical 3D layout.
     */
    @SuppressWarnings("deprecation")
    public static SelectDialog3D ShowDialogV3D(Context con, int messageid, int bt1, int bt2,
            int bt3, BaseDialog.ButtonCallback cb) {
        SelectDialog3D d = null;
        try {
            d = new SelectDialog3D(con, R.style.BottomDialog, R.layout.dialog_select_v3d);
            if (messageid != 0) {
                d.setMessage(messageid);
            }
            d.setButtonStringRes(bt1, bt2, bt3);
            d.setButtonCallback(cb);
            d.setCancelable(false);
            d.show();
        } catch (Exception e) {
            Logger.e(TAG, "ShowDialog SelectDialog exception");
            d = null;
        }
        return d;
    }
}

/*
 * Shows the exit-playback confirmation for the two 3D dialog layouts. Both methods pass the same
 * message, confirm label and cancel label to the matching SelectDialogFactory method, together
 * with the caller's callback.
 */
package com.youku.lib.util;

import android.app.Activity;

import com.youku.lib.R;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialog3D;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;

/**
 * 3D各个对话框管理类
 */
public class DialogManager3D {

    /**
     * 显示横向3D的退出播放对话框
     *
     * @return 返回一个对话框对象,如果有需要可以改写Dialog上的属性
     */
    public static SelectDialog3D showH3DDialog(final Activity activity,int okCallBack,final BaseDialog.ButtonCallback callback) {
        int chars1 = R.string.dialog_msg_player_exit;
        int chars2 = R.string.lib_ensure;
        int chars3 = R.string.lib_cancel;
        // Both methods fix the fourth argument at 0. The horizontal variant returns a
        // SelectDialog3D and the vertical one a NewSelectDialog.
        return SelectDialogFactory.ShowDialogH3D(activity, chars1, chars2, chars3, 0, callback);
    }

    /**
     * 显示V3D的退出播放对话框
     */
    public static NewSelectDialog showV3DDialog(final Activity activity, int okCallBack,final BaseDialog.ButtonCallback callback) {
        int chars1 = R.string.dialog_msg_player_exit;
        int chars2 = R.string.lib_ensure;
        int chars3 = R.string.lib_cancel;
        return SelectDialogFactory.ShowDialogV3D(activity, chars1, chars2, chars3, 0, callback);
    }

}

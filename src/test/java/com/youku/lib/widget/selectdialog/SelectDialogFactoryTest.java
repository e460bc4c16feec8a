/*
 * Opens the select dialog through SelectDialogFactory.ShowDialog with a message and two button
 * labels. The test then checks the message view, both labelled buttons and that the unused third
 * button is gone. It finally checks that pressing cancel reports BUTTON_NEGATIVE to the callback
 * and dismisses the dialog.
 */
package com.youku.lib.widget.selectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The select dialog shows its message and buttons and reports the pressed button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDialogFactoryTest {

    @Test
    public void showsMessageAndButtonsAndReportsClick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous callback write its result; it stays 0 if no
        // callback arrives.
        final int[] pressed = {0};
        NewSelectDialog d = SelectDialogFactory.ShowDialog(activity, R.string.dialog_msg_network_exception,
                R.string.lib_retry, R.string.lib_cancel, new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int btnId) {
                        pressed[0] = btnId;
                    }
                });
        assertNotNull(d);
        assertTrue(d.isShowing());
        TextView message = (TextView) d.findViewById(R.id.message);
        assertEquals(activity.getString(R.string.dialog_msg_network_exception), message.getText().toString());
        Button retry = (Button) d.findViewById(R.id.button1);
        Button cancel = (Button) d.findViewById(R.id.button2);
        assertEquals(activity.getString(R.string.lib_retry), retry.getText().toString());
        assertEquals(activity.getString(R.string.lib_cancel), cancel.getText().toString());
        // Only two labels were given, so the third button must be hidden.
        assertEquals(View.GONE, d.findViewById(R.id.button3).getVisibility());

        cancel.performClick();
        // The click's work runs through the main looper, which must be idled before the callback
        // result and the dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, pressed[0]);
        assertFalse(d.isShowing());
    }
}

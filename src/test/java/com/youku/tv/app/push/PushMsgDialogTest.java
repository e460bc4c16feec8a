/*
 * Exercises the push path inside the app. A MESSAGE broadcast carries JSON bytes; it triggers a
 * service start, the service shows a dialog, OK sends a click broadcast, and the click opens an
 * activity. Robolectric records service starts instead of running them, so deliver takes the
 * recorded start intent and builds PushMsgRecvService with it, idling the main looper between
 * steps. The second test holds messages back with the static YoukuTVBaseApplication.isIniting flag
 * and releases them through the welcome-screen call.
 */
package com.youku.tv.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.push.PushRecvConstant;
import com.youku.pushsdk.constants.PushConstants;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.SpecialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The app's side of a push: the MESSAGE broadcast reaches PushMsgRecv, PushMsgRecvService shows the
 * message's dialog, and OK sends the click broadcast with the message, which opens a subject;
 * while the app is starting messages wait for the welcome screen to close.
 */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (com.youku.pushsdk instrumented): the push service's statistics go through the
// process-wide AnalyticsAgent (lib.md §5.15) and must not reach other tests' analytics.
@Config(application = Application.class, instrumentedPackages = "com.youku.pushsdk")
public class PushMsgDialogTest {

    /** Sends a MESSAGE broadcast as the push client does and runs the service it starts. */
    static PushBaseDialog deliver(Application app, String json) {
        // setPackage limits the broadcast to this app's receivers; the message travels as UTF-8
        // bytes under KEY_PUSH_MSG.
        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.KEY_PUSH_MSG, json.getBytes(StandardCharsets.UTF_8)));
        // Delivers the broadcast so PushMsgRecv runs and its service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Fails early if the receiver started some other service.
        assertEquals(PushMsgRecvService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1; the dialog is shown through the main looper, hence the idle
        // after it.
        Robolectric.buildService(PushMsgRecvService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The most recent dialog Robolectric saw; the cast fails if it is not a push dialog.
        return (PushBaseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void subjectMessageShowsDialogAndOkSendsClick() {
        Application app = RuntimeEnvironment.getApplication();
        PushBaseDialog dialog = deliver(app,
                "{\"message_type\":\"subject\",\"mid\":\"m1\",\"title\":\"Kids apps\",\"subject_id\":\"7\"}");
        assertTrue(dialog.isShowing());
        assertEquals("Kids apps", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());

        dialog.findViewById(R.id.push_dialog_ok).performClick();
        // OK must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The click broadcast is the last one sent, after the MESSAGE broadcast.
        Intent click = sent.get(sent.size() - 1);
        assertEquals(PushRecvConstant.CLICK_DIALOG_ACTION, click.getAction());
        assertEquals("7", ((PushMsg) click.getSerializableExtra(PushRecvConstant.PUSH_MSG)).subject_id);

        // PushMsgClickRecv opens the subject
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), open.getComponent().getClassName());
        // The subject id travels from the JSON, through the click broadcast, into the activity's
        // id extra.
        assertEquals("7", open.getStringExtra("id"));
    }

    /** While the app is starting, messages wait; the welcome screen's close shows them. */
    @Test
    public void messagesWaitWhileAppStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Static flag set before delivery, so the service keeps the message instead of showing it.
        YoukuTVBaseApplication.isIniting = true;
        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.KEY_PUSH_MSG, "{\"message_type\":\"subject\",\"subject_id\":\"9\"}"
                        .getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept so the same service instance gets the second start below.
        ServiceController<PushMsgRecvService> service = Robolectric.buildService(PushMsgRecvService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog is shown while the app is starting.
        assertNull(ShadowDialog.getLatestDialog());

        // Lists PushMsgRecvService among the running services before the welcome-screen call
        // below.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushMsgRecvService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        PushRecvUtil.startPushMsgRecvServiceFromWelcome(app);
        // The start recorded by the welcome call goes to the existing instance as start id 2, so
        // the kept message is shown by the same service that stored it.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

package com.youku.tv.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.youku.lib.push.PushRecvConstant;
import com.youku.pushsdk.constants.PushConstants;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.SpecialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's side of a push: the MESSAGE broadcast reaches PushMsgRecv, PushMsgRecvService shows the
 * message's dialog, and OK sends the click broadcast with the message, which opens a subject.
 */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (com.youku.pushsdk instrumented): the push service's statistics go through the
// process-wide AnalyticsAgent (lib.md §5.15) and must not reach other tests' analytics.
@Config(application = Application.class, instrumentedPackages = "com.youku.pushsdk")
public class PushMsgDialogTest {

    /** Sends a MESSAGE broadcast as the push client does and runs the service it starts. */
    static PushBaseDialog deliver(Application app, String json) {
        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.KEY_PUSH_MSG, json.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushMsgRecvService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PushMsgRecvService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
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
        assertFalse(dialog.isShowing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals(PushRecvConstant.CLICK_DIALOG_ACTION, click.getAction());
        assertEquals("7", ((PushMsg) click.getSerializableExtra(PushRecvConstant.PUSH_MSG)).subject_id);

        // PushMsgClickRecv opens the subject
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("id"));
    }
}

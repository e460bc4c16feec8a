/*
 * Runs voice input end to end against the example host, with the speech SDK's HTTP traffic routed
 * to a local NluServer through the JVM proxy properties. Setup pauses the Choreographer, sets the
 * proxy to the server's port and then starts the host, and teardown undoes these, so each test has
 * its own host and server. Two inputs are covered: the remote's start and stop broadcasts, and
 * phone frames whose info field wraps spoken text or a parsed protocol as Base64 in JSON. Effects
 * are read from the latest Dialog's views, host.model's commands, InjectedKeys and
 * host.service.calls.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.multiscreensdk.example.ExampleHost;
import com.youku.multiscreensdk.example.InjectedKeys;
import com.youku.multiscreensdk.example.PhoneClient;

import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.YoukuPlayServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.gardario.standin.NluServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Voice input through the example host: the K1 remote's voice key and the phone's voice frames,
 * recognised by the speech SDK (NLU stand-in as the HTTP proxy), end in the voice window and the
 * app's commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = InjectedKeys.class)
public class VoiceCommandTest {

    private ExampleHost host;
    private NluServer nlu;

    @Before
    public void startHost() throws Exception {
        // the voice window's ripple animation repeats forever: no frames, so the looper can idle
        ShadowChoreographer.setPaused(true);
        nlu = new NluServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Set before the host starts so its first HTTP request already uses the proxy. The value
        // of nlu.start serves as the proxy port.
        System.setProperty("http.proxyPort", String.valueOf(nlu.start()));
        host = ExampleHost.start();
    }

    @After
    public void stopHost() {
        host.stop();
        // Cleared so later tests in the same JVM do not send HTTP through a server that has
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        nlu.stop();
    }

    /** Polls (running the main looper) until the condition holds, for up to 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            // Passes 100 ms to ExampleHost.idle each round, unlike the zero duration
            // MultiScreenHostTest uses. 100 rounds cap the wait near 10 s.
            ExampleHost.idle(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private static View window(String id) {
        // The most recently shown dialog, which is the voice window once input has started.
        Dialog window = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        // Looks the view id up by its resource name in the application's package.
        return window.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private static boolean shown(String id) {
        Dialog window = ShadowDialog.getLatestDialog();
        // False while no dialog exists or it is hidden, so polling before the window opens keeps
        // waiting instead of throwing.
        return window != null && window.isShowing() && window(id).getVisibility() == View.VISIBLE;
    }

    /** The phone's new-channel message (TransferData) of the given type, data in Base64. */
    private static String transfer(String type, String data) throws Exception {
        // The text is sent as UTF-8 bytes. NO_WRAP keeps the Base64 on one line, and Base64 needs
        // no JSON escaping, so it can sit inside the string literal.
        String base64 = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        return "{\"type\":\"" + type + "\",\"data\":\"" + base64 + "\"}";
    }

    private static String talkResult(String text) throws Exception {
        // Wraps plain spoken text, which the TV side must understand itself.
        return transfer("PROTOCAL_TALK_RESULT", text);
    }

    @Test
    public void k1VoiceKeyStartsAndStopsVoiceInput() throws Exception {
        // The start and stop actions go out as application-wide broadcasts, the way the remote's
        // voice key sends them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.youku.remote.voice.start"));
        await(() -> shown("voice_control_guide_layout") && shown("voice_image_recognizing"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.youku.remote.voice.stop"));
        // After stop, the window swaps the recognising image for the searching one.
        await(() -> shown("voice_image_searching") && !shown("voice_image_recognizing"));
    }

    @Test
    public void phoneVoiceFramesEndInTheAppsCommands() throws Exception {
        // Sent before the channel phrase below, so that 电影 can be matched in this list and give
        // cid 96.
        host.remote.initVideoChannelInfo("{\"channles\":[{\"cid\":\"96\",\"cname\":\"电影\",\"mtype\":\"1\"}]}");
        PhoneClient phone = new PhoneClient(YoukuPlayServiceServer.getInstance().getPort());
        phone.sendCommand("voiceControl", "startVoiceInput");
        await(() -> shown("voice_control_guide_layout"));

        phone.sendCommand("voiceControl", "sendVoiceInfo", "info", talkResult("搜索古剑"));
        // Polls until a command with this action name is recorded, then reads its fields.
        await(() -> host.model.last("act_search") != null);
        Bundle search = host.model.last("act_search");
        // The keyword 古剑 is taken out of the spoken text 搜索古剑, and the full text is passed on as
        // well.
        assertEquals("古剑", search.getString("keyword"));
        assertEquals("搜索古剑", search.getString("text"));
        // The window echoes the recognised text after a fixed prompt.
        assertEquals("您的指令 : 搜索古剑", ((TextView) window("voice_control_info_text")).getText().toString());

        phone.sendCommand("voiceControl", "sendVoiceInfo", "info", talkResult("我想看电影频道"));
        await(() -> host.model.last("act_switch") != null);
        Bundle channel = host.model.last("act_switch");
        assertEquals("96", channel.getString("cid"));
        assertEquals("电影", channel.getString("cname"));

        // a local setting phrase (setting_define.mg): the TV's volume command
        phone.sendCommand("voiceControl", "sendVoiceInfo", "info", talkResult("大点声"));
        // Only the command's arrival is checked, with no parameters.
        await(() -> host.model.last("ACT_VOL_INCRE") != null);

        // a protocol the phone understood itself: a key command, pressed on the TV
        InjectedKeys.keys.clear();
        phone.sendCommand("voiceControl", "sendVoiceInfo", "info", transfer("PROTOCAL_TALK_PROTOCAL",
                "{\"text\":\"向上\",\"code\":\"SETTING_EXEC\",\"service\":\"cn.gardario.setting\","
                        + "\"semantic\":{\"intent\":{\"operator\":\"ACT_KEY_UP\"}}}"));
        await(() -> InjectedKeys.keys.size() == 2);
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, InjectedKeys.keys.get(0).getKeyCode());

        // play a video: the SDK starts the host's player itself (a spoken command names no vid)
        phone.sendCommand("voiceControl", "sendVoiceInfo", "info", transfer("PROTOCAL_TALK_PROTOCAL",
                "{\"text\":\"播放\",\"code\":\"SETTING_EXEC\",\"service\":\"cn.gardario.setting\","
                        + "\"semantic\":{\"intent\":{\"operator\":\"ACT_PLAY_VID\"}}}"));
        // The command has no vid or title, so both parts of the recorded call are the string null.
        await(() -> host.service.calls.contains("startPlayer null null"));
        phone.close();
    }
}

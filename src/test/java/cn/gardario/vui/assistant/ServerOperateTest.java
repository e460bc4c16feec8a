/*
 * Starts an assistant in server mode on a free local port. The server's listener callbacks are
 * turned into strings in one queue, and each test reads that queue in order. The first test
 * connects a raw socket and sends one line-delimited TransferData, then expects a connect event
 * followed by the decoded ControlKey. The second test builds a control-mode assistant that scans,
 * finds the announced server and connects, with both sides' callbacks feeding the same queue.
 * setUp writes the port and mode preferences before any assistant exists.
 */
package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.TransferData;

import com.youku.multiscreensdk.example.LoopbackNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The TV's voice server (server mode) and a phone (control mode) on this machine's network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerOperateTest {

    /**
     * Callbacks use add, which throws IllegalStateException once ten unread events are queued.
     */
    private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
    private int port;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS pick a free port; closing the socket releases it so the TV server
        // can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        // the TV's and the phone's network: Wi-Fi on 127.0.0.1 (the server is announced there)
        LoopbackNetwork.install(app);
        PrivatePreference.init(app);
        PrivatePreference.setValue("vui_socket_port", String.valueOf(port));
        // Every assistant built after this starts as the TV; the scan test switches the mode only
        // after its TV is running.
        PrivatePreference.setValue("vui_type", "VUI_TYPE_SERVER");
    }

    private IServerOperate startTv() throws Exception {
        VoiceAssistant assistant = VoiceAssistantTest.newAssistant();
        VoiceAssistantTest.initAssistant(assistant);
        IServerOperate server = (IServerOperate) assistant.getOperate("OPERATE_SERVER");
        // Only connect, disconnect and key events are queued; the other callbacks are ignored.
        server.setServerListener(new IServerListener() {
            @Override public void onConnectClient(String address) { events.add("connect " + address); }
            @Override public void onDisconnectClient(String address) { events.add("disconnect"); }
            @Override public void onControlDone(ControlKey key) { events.add("key " + key); }
            @Override public void onChannelDone(String type, String value) { }
            @Override public void onVolumeDone(String type, String value) { }
            @Override public void onStartMachine() { }
            @Override public void onStopMachine() { }
            @Override public void onReceivedCustomDataFromControl(String data) { }
        });
        // stopServer is called in each test's finally, so the port is freed even when an assertion
        // fails.
        server.startServer();
        return server;
    }

    /** The next event, running the main looper while waiting (up to 15 s). */
    private String next() throws Exception {
        // There are 150 rounds of a 100 ms poll, so the wait is at most 15 s; null means nothing
        // arrived.
        for (int i = 0; i < 150; i++) {
            // Runs tasks queued on the main looper between polls, so events delivered there can
            // reach the queue.
            ShadowLooper.idleMainLooper();
            String e = events.poll(100, TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void tcpServerRelaysKeyFromControl() throws Exception {
        IServerOperate server = startTv();
        // A plain socket plays the phone here; no control-mode assistant is involved.
        try (Socket phone = new Socket("127.0.0.1", port)) {
            TransferData key = new TransferData();
            key.setType("PROTOCAL_BACK_ACTION");
            OutputStream out = phone.getOutputStream();
            // The newline ends the message; the text is sent as UTF-8.
            out.write((key.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The connect event carries the peer address. The next event is the key, whose
            // ControlKey prints as "Back" for the PROTOCAL_BACK_ACTION type.
            assertEquals("connect 127.0.0.1", events.poll(5, TimeUnit.SECONDS));
            assertEquals("key Back", events.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stopServer();
        }
    }

    @Test
    public void phoneScanFindsTheAnnouncedTvAndConnects() throws Exception {
        IServerOperate server = startTv();
        try {
            // The running TV keeps its server mode; only the new assistant reads the control
            // value.
            PrivatePreference.setValue("vui_type", "VUI_TYPE_CONTROL");
            VoiceAssistant phone = VoiceAssistantTest.newAssistant();
            VoiceAssistantTest.initAssistant(phone);
            IControlOperate control = (IControlOperate) phone.getOperate("OPERATE_CONTROL");
            control.setControlListener(new IControlListener() {
                @Override public void onConnectResult(int result) { events.add("phone connected " + result); }
                @Override public void onDisconnect(int reason) { }
                @Override public void onControlDone(ControlKey key) { }
                @Override public void onChannelDone(String type, String value) { }
                @Override public void onVolumeDone(String type, String value) { }
                @Override public void onStartMachine() { }
                @Override public void onStopMachine() { }
                @Override public void onReceivedCustomDataFromServer(String data) { }
            });
            // The scan looks on the loopback Wi-Fi that setUp installed, where the TV's server was
            // announced.
            control.startScanner();
            String first = next();
            String second = next();
            // Sorting the two events makes the check independent of which side reports first
            // ("connect" sorts before "phone"). The test expects the connect result 0.
            assertEquals("[connect 127.0.0.1, phone connected 0]",
                    new java.util.TreeSet<String>(java.util.Arrays.asList(first, second)).toString());
        } finally {
            server.stopServer();
        }
    }
}

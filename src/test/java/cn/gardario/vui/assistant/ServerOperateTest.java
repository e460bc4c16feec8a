package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.TransferData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerOperateTest {

    @Test
    public void tcpServerRelaysKeyFromControl() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PrivatePreference.init(RuntimeEnvironment.getApplication());
        PrivatePreference.setValue("vui_socket_port", String.valueOf(port));
        VoiceAssistant assistant = VoiceAssistantTest.newAssistant();
        VoiceAssistantTest.initAssistant(assistant);

        final BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
        IServerOperate server = (IServerOperate) assistant.getOperate("OPERATE_SERVER");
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
        server.startServer();
        try (Socket phone = new Socket("127.0.0.1", port)) {
            TransferData key = new TransferData();
            key.setType("PROTOCAL_BACK_ACTION");
            OutputStream out = phone.getOutputStream();
            out.write((key.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            assertEquals("connect 127.0.0.1", events.poll(5, TimeUnit.SECONDS));
            assertEquals("key Back", events.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stopServer();
        }
    }
}

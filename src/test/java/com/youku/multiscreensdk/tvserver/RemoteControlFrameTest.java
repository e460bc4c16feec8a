package com.youku.multiscreensdk.tvserver;

import android.app.Application;
import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.example.LoopbackNetwork;
import com.youku.multiscreensdk.tvserver.api.YoukuMultiScreenService;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.YoukuPlayServiceServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RemoteControlFrameTest.KeyRecorder.class)
public class RemoteControlFrameTest {

    @Implements(InputManagerGlobal.class)
    public static class KeyRecorder extends ShadowInputManagerGlobal {
        static final List<KeyEvent> keys = new CopyOnWriteArrayList<KeyEvent>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            keys.add((KeyEvent) event);
            return true;
        }
    }

    @Test
    public void keyFrameIsPressedOnTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackNetwork.install(app);
        YoukuMultiScreenService service = YoukuMultiScreenService.getInstance();
        service.init(app);
        service.startServiceByType(ServiceType.YOUKUPLAY);
        int port = YoukuPlayServiceServer.getInstance().getPort();
        WebSocketClient phone = new WebSocketClient(new URI("ws://127.0.0.1:" + port + "/")) {
            public void onOpen(ServerHandshake h) {}
            public void onMessage(String m) {}
            public void onClose(int c, String r, boolean remote) {}
            public void onError(Exception e) {}
        };
        phone.connectBlocking();
        phone.send("youkuMultiscreen://scenec2RrX3BhcmFtc19zZXExremoteControlc2RrX21ldGhvZF9zZXExmethodc2RrX3BhcmFtc19zZXExkeyUp");
        for (int i = 0; i < 50 && KeyRecorder.keys.size() < 2; i++) {
            Thread.sleep(100);
        }
        phone.closeBlocking();
        service.stopServiceByType(ServiceType.YOUKUPLAY);
        assertEquals(2, KeyRecorder.keys.size());
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, KeyRecorder.keys.get(0).getKeyCode());
    }
}

package com.youku.multiscreensdk.tvserver;

import android.app.Application;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.example.LoopbackNetwork;
import com.youku.multiscreensdk.tvserver.api.YoukuMultiScreenService;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.YoukuPlayServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuPlayServerTest {

    @Test
    public void startsOnFirstFreePortAndAnnouncesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackNetwork.install(app);
        // Java-WebSocket 1.3.0 leaves a stopped server's port bound until its socket is collected,
        // so earlier servers in this JVM may hold ports from 19532 on: take the first free one.
        int takenPort = 19532;
        java.net.ServerSocket taken = null;
        while (taken == null) {
            try {
                taken = new java.net.ServerSocket(takenPort);
            } catch (java.io.IOException busy) {
                takenPort++;
            }
        }
        YoukuMultiScreenService service = YoukuMultiScreenService.getInstance();
        service.init(app);
        service.startServiceByType(ServiceType.YOUKUPLAY);
        YoukuPlayServiceServer server = YoukuPlayServiceServer.getInstance();
        int port = server.getPort();
        assertTrue(server.isStarted());
        assertTrue(port >= 19532 && port != takenPort);
        JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"), "phone");
        ServiceInfo found = null;
        for (int i = 0; i < 10 && found == null; i++) {
            for (ServiceInfo info : browser.list("_youkuplay._tcp.local.", 1000)) {
                if (info.getName().equals("示例多屏_127.0.0.1:" + port)) {
                    found = info;
                }
            }
        }
        browser.close();
        taken.close();
        service.stopServiceByType(ServiceType.YOUKUPLAY);
        assertEquals(port, found.getPort());
    }
}

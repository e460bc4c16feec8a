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
        java.net.ServerSocket taken = new java.net.ServerSocket(19532);
        YoukuMultiScreenService service = YoukuMultiScreenService.getInstance();
        service.init(app);
        service.startServiceByType(ServiceType.YOUKUPLAY);
        YoukuPlayServiceServer server = YoukuPlayServiceServer.getInstance();
        assertTrue(server.isStarted());
        assertEquals(19533, server.getPort());
        JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"), "phone");
        ServiceInfo[] found = new ServiceInfo[0];
        for (int i = 0; i < 20 && found.length == 0; i++) {
            found = browser.list("_youkuplay._tcp.local.", 1000);
        }
        browser.close();
        taken.close();
        service.stopServiceByType(ServiceType.YOUKUPLAY);
        assertEquals(1, found.length);
        assertEquals(19533, found[0].getPort());
        assertTrue(found[0].getName().startsWith("示例多屏_"));
    }
}

package com.youku.multiscreensdk.example;

import android.app.Application;

import com.youku.multiscreen.airplay.AirplayService;
import com.youku.multiscreen.dlna.DmrService;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.YoukuPlayServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts the example multiscreen host under Robolectric and keeps it running, so a phone client
 * can reach it on 127.0.0.1. Run with: mvn test -Dtest=MultiScreenLauncher [-Dlaunch.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiScreenLauncher {

    @Test
    public void launch() throws Exception {
        ExampleHost host = ExampleHost.start();
        System.out.println("YoukuPlay server: ws://127.0.0.1:" + YoukuPlayServiceServer.getInstance().getPort()
                + "/ (mDNS _youkuplay._tcp.local. on 127.0.0.1)");
        AirplayService airplay = ReflectionHelpers.getField(host.service, "mAirplayService");
        DmrService dlna = ReflectionHelpers.getField(host.service, "mDmrService");
        System.out.println("AirPlay: " + (airplay == null ? "not started"
                : "http://127.0.0.1:" + airplay.getAirplayThread().getAirplayPort() + "/ (mDNS _airplay._tcp.local.)"));
        System.out.println("DLNA MediaRenderer: " + (dlna == null ? "not started"
                : "\"" + dlna.getServiceName() + "\" (SSDP on 239.255.255.250:1900)"));
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 5L);
        while (System.currentTimeMillis() < end) {
            ExampleHost.idle(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("host was asked: " + host.service.calls + "; the app's IModel got "
                + host.model.commands.size() + " command(s)");
        host.stop();
    }
}

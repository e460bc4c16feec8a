package com.youku.multiscreensdk.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.multiscreensdk.tvserver.api.YoukuMultiScreenService;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.mdns.MdnsServiceRegister;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example host under Robolectric as a device would: creates the service, binds to it as
 * the TV app does (IRemoteMultiScreenService) and registers the app's IModel. The YoukuPlay server
 * comes up 5 s after onCreate (the SDK's fallback start when no Wi-Fi change arrives).
 */
public class ExampleHost {

    public final ExampleMultiScreenService service;
    public final ServiceController<ExampleMultiScreenService> controller;
    public final ExampleModel model = new ExampleModel();
    public IRemoteMultiScreenService remote;

    private ExampleHost() {
        controller = Robolectric.buildService(ExampleMultiScreenService.class);
        service = controller.get();
    }

    public static ExampleHost start() throws Exception {
        ExampleHost host = new ExampleHost();
        Application app = RuntimeEnvironment.getApplication();
        host.controller.create();
        ComponentName name = new ComponentName(app, ExampleMultiScreenService.class);
        Intent intent = new Intent().setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindService(name, host.service.onBind(intent));
        final IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName n, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE);
        idle(Duration.ZERO);
        host.remote = IRemoteMultiScreenService.Stub.asInterface(bound[0]);
        host.remote.registerCallback(host.model);
        idle(Duration.ofSeconds(5));
        awaitMdns();
        return host;
    }

    /**
     * Waits for the SDK's mDNS register/unregister threads, so one host's announcement does not
     * race the next host's.
     */
    private static void awaitMdns() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(MdnsServiceRegister.class.getName())) {
                    try {
                        thread.getKey().join(10000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }
            }
        }
    }

    /** Runs the main looper's due messages, after advancing its clock. */
    public static void idle(Duration advance) {
        shadowOf(Looper.getMainLooper()).idleFor(advance);
    }

    public void stop() {
        controller.destroy();
        idle(Duration.ZERO);
        awaitMdns();
        YoukuMultiScreenService.getInstance().stopMDSService();
    }
}

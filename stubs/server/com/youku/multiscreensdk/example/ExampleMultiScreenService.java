package com.youku.multiscreensdk.example;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.sceneprotocol.message.MessageHandler;
import com.youku.multiscreensdk.tvserver.api.MultiScreenServerCoreService;
import com.youku.multiscreensdk.tvserver.api.SDKRes;
import com.youku.multiscreensdk.tvserver.api.YoukuMultiScreenService;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.message.MessageSceneModule;
import com.yunos.tv.app.remotecontrolserver.IdcServiceStandIn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example host of the multiscreen SDK: the TV app's concrete MultiScreenServerCoreService. It gives
 * the SDK its resources (SDKRes) and reports, in {@link #calls}, what the SDK asks of it. Under
 * Robolectric it first puts itself on the loopback network (Wi-Fi, and the addresses JmmDNS
 * announces AirPlay on) and registers the IDC system-service stand-in ({@link #idc}) for the SDK's
 * bind.
 */
public class ExampleMultiScreenService extends MultiScreenServerCoreService {

    private static final String TAG = "ExampleMultiScreen";

    public final List<String> calls = new CopyOnWriteArrayList<String>();
    public final IdcServiceStandIn idc = new IdcServiceStandIn();

    @Override
    public void onCreate() {
        LoopbackNetwork.install(this);
        LoopbackTopologyDiscovery.install();
        ComponentName idcName = new ComponentName("com.yunos.tv.app.remotecontrolserver",
                "com.yunos.tv.app.remotecontrolserver.IdcService");
        shadowOf(getPackageManager()).addServiceIfNotPresent(idcName);
        shadowOf(getPackageManager()).addIntentFilterForService(idcName,
                new IntentFilter(IdcServiceStandIn.ACTION_BIND));
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(idcName, idc);

        // The SDK reads the voice window's style, layout and view ids from SDKRes: the app's own
        // resources of those names.
        for (Field field : SDKRes.class.getFields()) {
            String name = field.getName();
            String type = "dialog".equals(name) ? "style" : name.startsWith("tv_") ? "layout" : "id";
            try {
                field.setInt(null, getResources().getIdentifier(name, type, getPackageName()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        setVerCode(1);
        setServiceName("示例多屏");
        super.onCreate();
        ((MessageSceneModule) YoukuMultiScreenService.getInstance().getSceneByType(SceneType.MESSAGE))
                .setMessageHandler(new MessageHandler() {
                    @Override
                    public String handle(String msg) {
                        report("message", msg);
                        return "ok";
                    }
                });
    }

    private void report(Object... what) {
        StringBuilder sb = new StringBuilder();
        for (Object o : what) {
            sb.append(sb.length() == 0 ? "" : " ").append(o);
        }
        Log.i(TAG, sb.toString());
        calls.add(sb.toString());
    }

    @Override
    protected void startPlayer(String vid, String title) {
        report("startPlayer", vid, title);
    }

    @Override
    protected void openApp(String alias) {
        report("openApp", alias);
    }

    @Override
    public void startPlayerActivity(Intent intent) {
        report("startPlayerActivity", intent.getStringExtra("from"), intent.getStringExtra("uri"),
                intent.getFloatExtra("position", 0f));
    }

    @Override
    public void startPhotoActivity(Intent intent) {
        byte[] data = intent.getByteArrayExtra("data");
        report("startPhotoActivity", data == null ? 0 : data.length);
    }

    @Override
    public void finishPhotoActivity() {
        report("finishPhotoActivity");
    }

    @Override
    public void onNewPhoto(byte[] bytes, String transition, int duration) {
        report("onNewPhoto", bytes == null ? 0 : bytes.length, transition, duration);
    }

    @Override
    public void onStopSlideShow() {
        report("onStopSlideShow");
    }
}

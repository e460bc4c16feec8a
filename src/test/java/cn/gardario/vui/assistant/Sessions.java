package cn.gardario.vui.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helpers for the voice sessions: protocols as the NLU server gives them, device data. */
final class Sessions {
    private Sessions() {
    }

    /** A protocol of the service and code with the given semantic intent, plus extra top-level fields. */
    static String protocol(String service, String code, String intent, String extra) {
        return "{\"rc\":0,\"text\":\"t\",\"service\":\"" + service + "\",\"code\":\"" + code
                + "\",\"semantic\":{\"intent\":" + intent + "}" + extra + "}";
    }

    static String local(String key, String value) {
        return "{\"service\":\"DOMAIN_LOCAL\",\"" + key + "\":\"" + value + "\"}";
    }

    /** Gives the protocol to the assistant; returns the first new session output of that type. */
    static String say(VoiceAssistant assistant, RecordingAssistantListener listener, String protocol, String type)
            throws Exception {
        int before = listener.named("onSessionProtocal").size();
        assistant.setProtocal(protocol);
        for (int i = 0; i < 300; i++) {
            // the main looper's clock moves on too (the music search is sent with a delay)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            List<String> out = listener.named("onSessionProtocal");
            for (int j = before; j < out.size(); j++) {
                if (out.get(j).contains("\"type\":\"" + type + "\"")) return out.get(j);
            }
            Thread.sleep(25);
        }
        return "no " + type + " in " + listener.named("onSessionProtocal");
    }

    /** An assistant whose data models have loaded (contacts, apps, music read once). */
    static VoiceAssistant started(RecordingAssistantListener[] listener) throws Exception {
        VoiceAssistant assistant = VoiceAssistantTest.newAssistant();
        listener[0] = VoiceAssistantTest.initAssistant(assistant);
        for (int i = 0; i < 100 && listener[0].named("onDataDone").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return assistant;
    }

    /** The device's GPS fix. */
    static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** An installed launcher app. */
    static void app(String label, String pkg) {
        app(label, pkg, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** An installed app whose main activity handles the intent. */
    static void app(String label, String pkg, Intent intent) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /** Phone contacts: 张三丰 with a mobile and a Shanghai landline, 李四 with one mobile. */
    static void contacts() {
        Robolectric.buildContentProvider(TableProvider.class).create("com.android.contacts").get()
                .exec("create table contacts(_id integer, display_name text, photo_id integer, has_phone_number integer)")
                .exec("create table phones(contact_id integer, data1 text, data2 integer, data3 text, is_primary integer, is_super_primary integer)")
                .exec("insert into contacts values(1,'张三丰',0,1),(2,'李四',0,1)")
                .exec("insert into phones values(1,'13800138000',2,null,0,0),(1,'02163339999',3,null,0,0),(2,'13900139000',2,null,1,1)");
    }
}

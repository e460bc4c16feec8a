/*
 * Robolectric tests of VoiceAssistant. The static helpers newAssistant and initAssistant, which
 * Sessions also uses, build an assistant on the online recognizer and wait for onInitDone. Tests
 * then drive it through custom text, new-channel data, custom user data or its data control, and
 * poll the RecordingAssistantListener for events. The main looper is idled in every polling round
 * so that work posted to it runs. waitFor returns the first event of a name whose text contains a
 * given string.
 */
package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.standin.NluServer;
import cn.gardario.vui.modes.MemoInfo;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.util.TransferData;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceAssistantTest {

    /**
     * The listener is set before init so that onInitDone cannot be missed. The wait lasts at most
     * 50 rounds of 50 ms, and the listener is returned even on timeout, so callers make the check
     * themselves.
     */
    static RecordingAssistantListener initAssistant(VoiceAssistant assistant) throws Exception {
        RecordingAssistantListener listener = new RecordingAssistantListener();
        assistant.setListener(listener);
        assistant.init();
        for (int i = 0; i < 50 && listener.named("onInitDone").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return listener;
    }

    static VoiceAssistant newAssistant() {
        Application app = RuntimeEnvironment.getApplication();
        // PrivatePreference must be initialised before a value is written.
        PrivatePreference.init(app);
        // the online engine: its readiness is reported synchronously
        PrivatePreference.setValue("recognizer_type", "RECOGNIZER_TYPE_USC");
        return new VoiceAssistant(app);
    }

    @Test
    public void initReportsInitDone() throws Exception {
        RecordingAssistantListener listener = initAssistant(newAssistant());
        // Exactly one onInitDone is expected, not one per polling round.
        assertEquals(1, listener.named("onInitDone").size());
    }

    @Test
    public void contactChangeUpdatesOnAThreadThatEndsAndReleaseStopsWatching() throws Exception {
        // The contacts table is created first, so the update that the notification triggers has
        // data to read.
        Sessions.contacts();
        VoiceAssistant assistant = newAssistant();
        initAssistant(assistant);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // init registers an observer on the contacts URI.
        assertFalse(shadowOf(resolver).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
        resolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // Idling the main looper lets the change notification be dispatched.
        ShadowLooper.idleMainLooper();
        boolean updating = true;
        // Polls up to 100 rounds of 50 ms until no live thread's class name ends with
        // DataModelCenter$UpdateThread. The flag is reset in each round.
        for (int i = 0; i < 100 && updating; i++) {
            Thread.sleep(50);
            updating = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                updating |= t.getClass().getName().endsWith("DataModelCenter$UpdateThread");
            }
        }
        assertFalse(updating);
        assistant.release();
        // After release, no observer remains on the contacts URI.
        assertTrue(shadowOf(resolver).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
    }

    /** Waits until an event of that name contains the text; returns that event's argument. */
    static String waitFor(RecordingAssistantListener listener, String name, String text) throws Exception {
        // Up to 200 rounds of 50 ms, which is about ten seconds.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String e : listener.named(name)) {
                if (e.contains(text)) return e;
            }
            Thread.sleep(50);
        }
        // An empty string rather than null on timeout, so the contains assertions fail instead of
        // throwing.
        return "";
    }

    @Test
    public void customTextGoesThroughLocalGrammarToSession() throws Exception {
        VoiceAssistant assistant = newAssistant();
        RecordingAssistantListener listener = initAssistant(assistant);
        // "打开设置" is matched by the local grammar without any server being reached.
        assistant.putCustomText("打开设置");
        assertTrue(waitFor(listener, "onProtocal", "SETTING_EXEC").contains("\"operator\":\"ACT_OPEN\""));
        assertTrue(waitFor(listener, "onSessionProtocal", "SETTING_SHOW").contains("\"operands\":\"SETTING\""));
    }

    @Test
    public void weatherQuestionGoesThroughNluStandIn() throws Exception {
        NluServer nlu = new NluServer();
        int port = nlu.start();
        // the NLU base URL is hidden in the code: the stand-in is reached as the HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            VoiceAssistant assistant = newAssistant();
            RecordingAssistantListener listener = initAssistant(assistant);
            assistant.putCustomText("北京明天天气怎么样");
            String session = waitFor(listener, "onSessionProtocal", "WEATHER_SHOW");
            // The session output is awaited first; by then the protocol event has already been
            // recorded.
            assertTrue(waitFor(listener, "onProtocal", "cn.gardario.weather").contains("\"city\":\"北京\""));
            assertTrue(session.contains("北风3级"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            nlu.stop();
        }
    }

    @Test
    public void phoneTalkResultOnNewChannelEndsInProtocol() throws Exception {
        VoiceAssistant assistant = newAssistant();
        RecordingAssistantListener listener = initAssistant(assistant);
        INewChannelOperate channel = (INewChannelOperate) assistant.getOperate("OPERATE_NEW_CHANNEL");
        channel.setListener(new INewChannelListener() {
            @Override
            public void onSetChannelData(String transferData) {
                // the TV's answers to the phone; none expected here
            }
        });
        // The channel's state is changed before any data is parsed.
        channel.stateChanged(1);
        TransferData data = new TransferData();
        data.setType("PROTOCAL_TALK_RESULT");
        // The text goes as UTF-8 bytes encoded in Base64. NO_WRAP keeps line breaks out of the
        // string placed in TransferData.
        data.setData(Base64.encodeToString("打开设置".getBytes("UTF-8"), Base64.NO_WRAP));
        channel.parseReceiveData(data.toString());
        assertTrue(waitFor(listener, "onProtocal", "SETTING_EXEC").contains("ACT_OPEN"));
        // The decoded text is also reported as the first onResult.
        assertEquals("打开设置", listener.named("onResult").get(0));
    }

    @Test
    public void customUserDataCommandsAreRecognised() throws Exception {
        VoiceAssistant assistant = newAssistant();
        RecordingAssistantListener listener = initAssistant(assistant);
        // Registers custom commands: either phrase in the command list maps to the operator
        // ACT_OPEN on the operands ALBUM.
        assistant.setCustomUserData(false,
                "[{\"operator\":\"ACT_OPEN\",\"operands\":\"ALBUM\",\"command\":[\"打开相册\",\"看照片\"]}]");
        assistant.putCustomText("看照片");
        String protocol = waitFor(listener, "onProtocal", "SETTING_EXEC");
        assertTrue(protocol, protocol.contains("\"operands\":\"ALBUM\""));
    }

    @Test
    public void memoDataControlInsertsReadsDeletes() throws Exception {
        // the memo writer is a process-wide singleton holding the first context; each test has a
        // new application, so forget the one of an earlier test
        java.lang.reflect.Field writer = Class.forName("cn.gardario.proguard.DatabaseWriter").getDeclaredField("instance");
        writer.setAccessible(true);
        // Sets the static field to null, so the next use builds a writer on this test's
        // application.
        writer.set(null, null);
        VoiceAssistant assistant = newAssistant();
        initAssistant(assistant);
        IDataControl data = assistant.getDataControl();
        MemoInfo memo = new MemoInfo();
        memo.title = "买牛奶";
        memo.note = "下班路上";
        memo.createTime = 1000L;
        memo.dueTime = 2000L;
        // The first memo in a fresh database is expected to get row id 1.
        assertEquals(1L, data.insertMemo(memo));
        Cursor all = data.getMemoCursor(null, null);
        // moveToLast takes the newest row, and column 0 is read as its id.
        assertTrue(all.moveToLast());
        int id = all.getInt(0);
        all.close();
        assertEquals("买牛奶", data.getMemo(id).title);
        assertEquals(2000L, data.getMemo(id).dueTime);
        assertTrue(data.deleteMomo(id));
        // no row: a blank memo
        assertEquals(null, data.getMemo(id).title);
    }
}

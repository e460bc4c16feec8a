/*
 * Runs OnlineTTS, and SpeechSynthesizerThread on its own, against a local TtsServer whose port is
 * written into the preferences. A recording listener keeps the callback names in the order they
 * arrive. A latch released by onEnd lets each test wait up to ten seconds for a play to finish
 * before comparing the recorded events.
 */
package cn.gardario.tts.online.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.standin.TtsServer;
import cn.gardario.common.USCError;
import cn.gardario.tts.online.SpeechSynthesizerThread;
import cn.gardario.tts.online.SynthCallback;
import cn.gardario.tts.online.TtsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineTTSTest {
    /**
     * Callback names in order of arrival, compared as a whole list at the end of a test.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * A count of one: the first onEnd releases it.
     */
    private final CountDownLatch ended = new CountDownLatch(1);

    private final TTSPlayerListener listener = new TTSPlayerListener() {
        // The listener methods are synchronized because callbacks come from the player and
        // synthesizer threads. onBuffer is recorded only once, so the expected list does not
        // depend on how many audio pieces the server sends.
        @Override public synchronized void onBuffer() {
            if (!events.contains("buffer")) events.add("buffer");
        }
        @Override public synchronized void onPlayBegin() { events.add("begin"); }
        @Override public synchronized void onPlayEnd() { events.add("end"); }
        @Override public synchronized void onEnd(USCError error) {
            events.add("done " + (error == null ? "ok" : String.valueOf(error.code)));
            ended.countDown();
        }
    };

    /**
     * getInstance reads the host and port only when it builds a new instance. With the same app
     * key an existing instance, and the server it was built with, is returned.
     */
    private OnlineTTS tts(String appKey, int port) {
        Application app = RuntimeEnvironment.getApplication();
        PrivatePreference.init(app);
        PrivatePreference.setValue("tts_host", "tts.example");
        PrivatePreference.setValue("tts_port", String.valueOf(port));
        OnlineTTS tts = OnlineTTS.getInstance(app, appKey);
        tts.setTTSListener(listener);
        tts.setStreamType(3);
        return tts;
    }

    @Test
    public void playFetchesAudioAndReportsBeginAndEnd() throws Exception {
        TtsServer server = new TtsServer();
        int port = server.start();
        try {
            tts("YOUR_APP_KEY", port).play("你好，欢迎使用语音助手");
            assertTrue(ended.await(10, TimeUnit.SECONDS));
            // onBuffer comes before begin because audio is queued into the player before playing
            // is reported.
            assertEquals(List.of("buffer", "begin", "end", "done ok"), events);
        } finally {
            server.stop();
        }
    }

    @Test
    public void synthesisCompletesAfterItsLastAudio() throws Exception {
        TtsServer server = new TtsServer();
        int port = server.start();
        try {
            TtsConfig config = new TtsConfig();
            config.appKey = "YOUR_APP_KEY";
            config.setHost("tts.example", port);
            final List<String> calls = new ArrayList<String>();
            final CountDownLatch done = new CountDownLatch(1);
            SpeechSynthesizerThread synthesizer = new SpeechSynthesizerThread(config);
            synthesizer.setCallback(new SynthCallback() {
                @Override public void onAudioData(byte[] data, int offset, int length) { calls.add("audio"); }
                @Override public void onComplete() { calls.add("complete"); }
                @Override public void onError(int errorCode) { done.countDown(); }
            });
            synthesizer.speak("你好");
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // At least one "audio" entry plus "complete" must be recorded, and "complete" must be
            // the last entry.
            assertTrue(calls.toString(), calls.size() > 1 && calls.indexOf("complete") == calls.size() - 1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerEndsWithNetworkError() throws Exception {
        TtsServer server = new TtsServer();
        int port = server.start();
        // The port had a listener a moment ago and now has none, so the connection fails.
        server.stop();
        tts("YOUR_APP_KEY", port).play("你好");
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // Nothing is played, so no buffer, begin or end event is expected: only onEnd with the
        // USCError code 100.
        assertEquals(List.of("done 100"), events);
    }
}

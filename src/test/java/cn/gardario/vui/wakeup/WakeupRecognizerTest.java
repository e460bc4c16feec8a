/*
 * Exercises WakeupRecognizer on PCM frames pushed through a queue in place of its own recording.
 * Each test sets the listener and command word, turns recording off and hands over the queue. It
 * must then call initWakeup and wait for initDone before startWakeup. Events are stored as strings
 * in arrival order, so a loud square wave is expected to yield the wake word, and a quieter one
 * nothing at all.
 */
package cn.gardario.vui.wakeup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.gardario.common.util.ErrorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeupRecognizerTest {
    /**
     * Callbacks arrive through the main looper. Keeping them as strings in order lets a whole
     * sequence be compared at once.
     */
    private final List<String> events = new ArrayList<String>();

    private final WakeupListener listener = new WakeupListener() {
        @Override public void onRecordingStart() { events.add("recordingStart"); }
        @Override public void onRecordingStop() { events.add("recordingStop"); }
        @Override public void onInitDone() { events.add("initDone"); }
        @Override public void onSuccess(String result) { events.add("success " + result); }
        @Override public void onError(ErrorUtil error) { events.add("error " + error.code); }
        @Override public void onRecognizeStop() { events.add("recognizeStop"); }
    };

    private void waitFor(String event) throws InterruptedException {
        // Polls for up to 100 rounds of 50 ms, about 5 s, and idles the main looper so that posted
        // callbacks run. It gives up without failing.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** 100 ms of 16 kHz 16-bit mono PCM: a square wave of the given amplitude. */
    private static byte[] frame(int amplitude) {
        // 3200 bytes are 1600 two-byte samples, which is 100 ms at 16 kHz.
        byte[] pcm = new byte[3200];
        for (int i = 0; i < pcm.length; i += 2) {
            // The sample index i / 2 flips sign every 20 samples. That gives a period of 40
            // samples, or 400 Hz at 16 kHz.
            int s = (i / 2 / 20) % 2 == 0 ? amplitude : -amplitude;
            // Little-endian order puts the low byte first. For example, 12000 is 0x2EE0, which is
            // stored as 0xE0 and then 0x2E.
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    @Test
    public void wakeWordFromPcm() throws Exception {
        WakeupRecognizer recognizer = new WakeupRecognizer(RuntimeEnvironment.getApplication());
        recognizer.setWakeupListener(listener);
        recognizer.setCommandData(Arrays.asList("你好电视"));
        LinkedBlockingQueue<byte[]> audio = new LinkedBlockingQueue<byte[]>();
        // With recording off, the recognizer reads audio only from the queue handed over next.
        recognizer.setWakeupRecording(false);
        recognizer.setAudioQueue(audio);
        recognizer.initWakeup();
        waitFor("initDone");
        recognizer.startWakeup();
        // Half a second of near-silence comes before half a second of loud signal, so the loud
        // part follows a quiet start.
        for (int i = 0; i < 5; i++) audio.add(frame(30));
        for (int i = 0; i < 5; i++) audio.add(frame(12000));
        waitFor("success 你好电视");
        // Only the first two events are compared, because events such as recognizeStop may follow.
        assertEquals(Arrays.asList("initDone", "success 你好电视"), events.subList(0, 2));
        recognizer.stopWakeup();
    }

    @Test
    public void quietAudioWakesNothing() throws Exception {
        WakeupRecognizer recognizer = new WakeupRecognizer(RuntimeEnvironment.getApplication());
        recognizer.setWakeupListener(listener);
        recognizer.setCommandData(Arrays.asList("你好电视"));
        LinkedBlockingQueue<byte[]> audio = new LinkedBlockingQueue<byte[]>();
        recognizer.setWakeupRecording(false);
        recognizer.setAudioQueue(audio);
        recognizer.initWakeup();
        waitFor("initDone");
        recognizer.startWakeup();
        // loud enough to count (RMS 1500) but below the 0.5 confidence benchmark
        for (int i = 0; i < 10; i++) audio.add(frame(1500));
        // No event is expected, so the test cannot poll. It waits a fixed 1.5 s, longer than the 1
        // s of audio queued, and then runs pending callbacks once before asserting.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("initDone"), events);
        recognizer.stopWakeup();
    }
}

/*
 * Keeps one shared instance for each app key and speaks one text at a time. Each play stops the
 * previous synthesizer and player, then builds a new AudioRecorderThread and a new
 * SpeechSynthesizerThread that share the instance's config. The synthesizer's callbacks copy audio
 * into the player. The synthesizer's error callback keeps the first error code and cancels the
 * player. The player's result callback reports onEnd, and a synthesis error takes precedence over
 * the player's own code. play and stop are synchronized and share the synthesizer and player
 * fields.
 */
package cn.gardario.tts.online.basic;

import android.content.Context;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.tts.online.AudioRecorderThread;
import cn.gardario.tts.online.ErrorCodes;
import cn.gardario.tts.online.PlayListener;
import cn.gardario.tts.online.SpeechSynthesizerThread;
import cn.gardario.tts.online.SynthCallback;
import cn.gardario.tts.online.TtsConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Online text-to-speech: play(text) fetches 16 kHz PCM for the text from the TTS server (a new
 * SpeechSynthesizerThread per text) and plays it on an AudioRecorderThread, reporting onBuffer for
 * each piece of audio, onPlayBegin/onPlayEnd around playing and onEnd (null or the error) last.
 * The server is TtsConfig's host, or the preferences "tts_host"/"tts_port" when set.
 */
public class OnlineTTS {
    /**
     * Replaced by getInstance whenever the requested app key differs from this instance's key.
     */
    private static OnlineTTS instance;

    private final TtsConfig config = new TtsConfig();
    private TTSPlayerListener listener;
    /**
     * Passed to each new AudioRecorderThread, so a change takes effect from the next play.
     */
    private int streamType = 3;
    private SpeechSynthesizerThread synthesizer;
    private AudioRecorderThread player;

    /**
     * PrivatePreference must be initialised before the host and port are read. An empty "tts_host"
     * keeps TtsConfig's own host. A port that is not a number makes Integer.parseInt throw from
     * this constructor.
     */
    private OnlineTTS(Context context, String appKey) {
        PrivatePreference.init(context);
        config.appKey = appKey;
        String host = PrivatePreference.getValue("tts_host", "");
        if (host.length() > 0) {
            config.setHost(host, Integer.parseInt(PrivatePreference.getValue("tts_port", "80")));
        }
    }

    /**
     * A new instance starts with no listener, the default stream type and fresh options. Asking
     * again with the same key returns the existing object, and the context passed is ignored.
     */
    public static synchronized OnlineTTS getInstance(Context context, String appKey) {
        if (instance == null || !instance.config.appKey.equals(appKey)) {
            instance = new OnlineTTS(context, appKey);
        }
        return instance;
    }

    public void setTTSListener(TTSPlayerListener listener) {
        this.listener = listener;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * The config is shared by every later play's synthesizer, so an option holds for all later
     * texts.
     */
    public boolean setOption(int key, Object value) {
        return config.setOption(key, value);
    }

    public synchronized void play(String text) {
        // Detaches the previous synthesizer and releases the previous player before new ones are
        // made.
        stop();
        // Captured once, so a setTTSListener call during playback affects only the next play.
        final TTSPlayerListener l = listener;
        // compareAndSet below only replaces NO_ERROR, so the first non-zero code reported by the
        // synthesizer sticks.
        final AtomicInteger synthError = new AtomicInteger(ErrorCodes.NO_ERROR);
        final AudioRecorderThread p = new AudioRecorderThread(true, streamType);
        p.setListener(new PlayListener() {
            @Override
            public void onPlayStart() {
                if (l != null) l.onPlayBegin();
            }

            @Override
            public void onPlayEnd() {
                if (l != null) l.onPlayEnd();
            }

            @Override
            public void onPlayResult(int errorCode) {
                // For example, if synthesis failed with a network code and the player then reports
                // its own code, onEnd gets the network code. When both codes are NO_ERROR, onEnd
                // gets null.
                int code = synthError.get() != ErrorCodes.NO_ERROR ? synthError.get() : errorCode;
                if (l != null) l.onEnd(code == ErrorCodes.NO_ERROR ? null : ErrorCodes.toUscError(code));
            }
        });
        final SpeechSynthesizerThread s = new SpeechSynthesizerThread(config);
        s.setCallback(new SynthCallback() {
            @Override
            public void onAudioData(byte[] data, int offset, int length) {
                // addAudio takes a whole array with no offset or length, so exactly length bytes
                // starting at offset are copied into an array of their own.
                byte[] copy = new byte[length];
                System.arraycopy(data, offset, copy, 0, length);
                p.addAudio(copy);
                if (l != null) l.onBuffer();
            }

            @Override
            public void onComplete() {
                // all audio received; onError(0) follows and ends the player
            }

            @Override
            public void onError(int errorCode) {
                // 0 = all audio received; the player plays what is buffered, then ends
                synthError.compareAndSet(ErrorCodes.NO_ERROR, errorCode);
                p.cancel();
            }
        });
        // Stored before starting, so a stop() call can reach both objects while this text is still
        // being spoken.
        player = p;
        synthesizer = s;
        // The player is started before speak is called, so it is running before any audio can be
        // added to it.
        p.start();
        s.speak(text);
    }

    /**
     * Does nothing when nothing is playing. Because both fields are set to null, a second call is
     * also harmless.
     */
    public synchronized void stop() {
        if (synthesizer != null) {
            synthesizer.clearCallback();
            synthesizer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

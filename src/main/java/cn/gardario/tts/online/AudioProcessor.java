/*
 * Wraps one streaming AudioTrack used in the order construct, start, write chunks, stop, release.
 * start and stop do nothing if the track failed to initialize.
 */
package cn.gardario.tts.online;

import android.media.AudioFormat;
import android.media.AudioTrack;

/** Plays 16-bit PCM through an AudioTrack in stream mode. */
public class AudioProcessor {
    private final AudioTrack track;

    /**
     * @param bytesPerSample 2 (16-bit) or 1 (8-bit)
     * @param channels 1 (mono) or 2 (stereo)
     */
    public AudioProcessor(int streamType, int sampleRate, int bytesPerSample, int channels) {
        // Any channel count other than 2 gives mono, and any byte size other than 1 gives 16-bit.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bytesPerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        // The buffer holds at least a fifth of a second. At 16000 Hz, 2 bytes and mono that is
        // 16000*2*1/5 = 6400 bytes, used when it exceeds the platform minimum.
        track = new AudioTrack(streamType, sampleRate, channelConfig, encoding,
                Math.max(minSize, sampleRate * bytesPerSample * channels / 5), AudioTrack.MODE_STREAM);
    }

    public void start() {
        if (track.getState() == AudioTrack.STATE_INITIALIZED) track.play();
    }

    /** Writes the whole chunk; returns the bytes written or a negative AudioTrack error. */
    public int write(byte[] data) {
        return track.write(data, 0, data.length);
    }

    public void stop() {
        if (track.getState() == AudioTrack.STATE_INITIALIZED) track.stop();
    }

    public void release() {
        // Frees the native track, after which this object cannot be used.
        track.release();
    }
}

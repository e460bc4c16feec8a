package cn.gardario.vui.wakeup;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stand-in for the native wake-up engine (a JNI library not in the tree). It "hears" the wake word
 * as a burst of speech energy: 16 kHz 16-bit mono PCM with at least three loud 100 ms frames
 * (RMS above 1000) within the last second. The result is "word,confidence" with the first wake word
 * given to start() and a confidence = mean loudness of those frames (RMS / 4000, at most 1).
 * init() needs the model file wakeup.dat in the model folder (-1 otherwise).
 */
public class WakeupEngine {
    private static final int FRAME = 3200;
    private String[] words = new String[0];
    private boolean ready;
    private final double[] loud = new double[10];
    private int frameIndex;
    private String result = "";
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private byte[] wakeupAudio;

    public int init(String modelDir, short mode) {
        ready = new File(modelDir, "wakeup.dat").isFile();
        return ready ? 0 : -1;
    }

    /** commands: wake words joined by '#', e.g. "你好电视#". */
    public int start(String a, String commands, String b) {
        if (!ready) return -1;
        words = commands == null ? new String[0] : commands.split("#");
        frameIndex = 0;
        java.util.Arrays.fill(loud, 0);
        audio.reset();
        return words.length > 0 && words[0].length() > 0 ? 0 : -2;
    }

    public int recognize(byte[] pcm, int length) {
        result = "";
        for (int off = 0; off + 1 < length; off += FRAME) {
            int end = Math.min(length, off + FRAME);
            double sum = 0;
            int n = 0;
            for (int i = off; i + 1 < end; i += 2) {
                int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) s * s;
                n++;
            }
            double rms = n > 0 ? Math.sqrt(sum / n) : 0;
            loud[frameIndex++ % loud.length] = rms > 1000 ? Math.min(1.0, rms / 4000) : 0;
        }
        audio.write(pcm, 0, length);
        int count = 0;
        double level = 0;
        for (double l : loud) {
            if (l > 0) {
                count++;
                level += l;
            }
        }
        if (count >= 3) {
            result = words[0] + "," + (float) (level / count);
            wakeupAudio = audio.toByteArray();
            audio.reset();
            java.util.Arrays.fill(loud, 0);
            return 1;
        }
        return 0;
    }

    public String getResult() {
        return result;
    }

    public byte[] getWakeupAudio() {
        return wakeupAudio;
    }

    public void stop() {
        audio.reset();
    }

    public void release() {
        ready = false;
    }
}

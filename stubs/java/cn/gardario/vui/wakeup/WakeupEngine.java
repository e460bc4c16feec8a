package cn.gardario.vui.wakeup;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stand-in for the native wake-up engine (a JNI library not in the tree). It "hears" the wake word
 * as a burst of speech energy: 16 kHz 16-bit mono PCM whose 100 ms frames are loud (RMS above
 * 1000) for at least 300 ms. The result is "word,confidence" with the first wake word given to
 * start() and a confidence = share of loud frames in the last second. init() needs the model file
 * wakeup.dat in the model folder (-1 otherwise).
 */
public class WakeupEngine {
    private static final int FRAME = 3200;
    private String[] words = new String[0];
    private boolean ready;
    private final boolean[] loud = new boolean[10];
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
        java.util.Arrays.fill(loud, false);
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
            loud[frameIndex++ % loud.length] = n > 0 && Math.sqrt(sum / n) > 1000;
        }
        audio.write(pcm, 0, length);
        int count = 0;
        for (boolean l : loud) if (l) count++;
        if (count >= 3) {
            result = words[0] + "," + (count / (float) loud.length);
            wakeupAudio = audio.toByteArray();
            audio.reset();
            java.util.Arrays.fill(loud, false);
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

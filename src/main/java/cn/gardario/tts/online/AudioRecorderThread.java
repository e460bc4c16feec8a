/*
 * Plays queued PCM chunks through an AudioProcessor on its own thread. Producers call addAudio,
 * and run waits until waitMs worth of bytes has arrived. It then raises onPlayStart, drains the
 * queue into the processor and raises onPlayEnd. In debug mode with a file path set, each chunk is
 * also appended to a timestamped .pcm file. cancel, release and stopAndWait end playback from
 * another thread through the shared cancelled flag, the stop request and the listener field. Every
 * run ends with onPlayResult carrying NO_ERROR or PLAY_ERROR.
 */
package cn.gardario.tts.online;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioRecorderThread extends AudioBaseThread {
    public static final String THREAD_NAME = "TTSPlayThread";
    public static final int DEFAULT_WAIT_MS = 500;
    /**
     * Produces names of the form year_month_day_hour_minute_second using the default locale;
     * createFileName appends ".pcm".
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT =
            new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());

    private PlayListener listener;
    /**
     * Timeout of each queue poll in the drain loop, which sets how often an empty queue rechecks
     * the cancel flag.
     */
    private static int pollIntervalMs = 100;

    private BlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();

    private int waitMs = DEFAULT_WAIT_MS;

    public AudioRecorderThread(boolean isDaemon, int streamType) {
        super(isDaemon);
        this.streamType = streamType;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set by cancel or release; ends the start wait early and lets the drain loop exit once the
     * queue runs empty.
     */
    private boolean cancelled = false;

    private String filePath;
    /**
     * Running total of bytes added by addAudio, checked against the start threshold; draining does
     * not lower it, and only the end of run resets it to zero.
     */
    private int bufferedBytes =0;
    private int streamType;

    // 将 short[] 转换为 byte[]
    public static byte[] shortsToBytes(short[] shorts) {
        if (shorts == null) return null;
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            // 小端序（Little Endian）
            bytes[i * 2] = (byte) (shorts[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) ((shorts[i] & 0xFF00) >> 8);
        }
        return bytes;
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.onPlayEnd();
        }
    }

    private String createFileName() {
        return FILE_NAME_FORMAT.format(new Date(System.currentTimeMillis())) + ".pcm";
    }

    private boolean hasBufferedData() {
        return bufferedBytes > 0;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    /**
     * The count is updated before the chunk is queued, so the start wait can finish as soon as the
     * total crosses the threshold; a null array throws NullPointerException on length.
     */
    public void addAudio(byte[] audioData) {
        bufferedBytes += audioData.length;
        audioQueue.add(audioData);
    }

    public void setWaitMs(int waitMs) {
        // Caps the value at 15000, so 20000 becomes 15000; smaller values, including zero, pass
        // unchanged.
        this.waitMs = waitMs > 15000? 15000: waitMs;
    }

    public void notifyError(int errorCode) {
        if (listener != null) {
            listener.onPlayResult(errorCode);
        }
    }

    public PlayListener getListener() {
        return listener;
    }

    /**
     * Does nothing if the thread is not alive; otherwise it releases, then waits at most
     * releaseWaitMs for run to finish, and an interrupt is printed and swallowed.
     */
    public void stopAndWait(int releaseWaitMs) {
        if (this.isAlive()) {
            release();
            try {
                super.join((long) releaseWaitMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean hasNoListener() {
        return listener == null;
    }

    /**
     * The listener is cleared before the stop request, so the thread's later notifyEnd and
     * notifyError calls find null and report nothing.
     */
    public void release() {
        listener = null;
        cancelled = true;
        requestStop();
    }

    public void run() {
        super.run();
        BufferedOutputStream outputStream = null;
        // The debug copy is made only when debug is on and a path is set; the file opens in append
        // mode under filePath.
        if (isDebugEnabled() && !TextUtils.isEmpty(filePath)) {
            File dest = new File(filePath, createFileName());
            File parentDir = dest.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }

            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(dest, true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        int errorCode = ErrorCodes.NO_ERROR;
        //接收下数据
        AudioProcessor processor = new AudioProcessor(streamType, 16000, 2, 1);
        processor.start();

        try {
            // Threshold is waitMs times 32 bytes per millisecond, e.g. the default 500 ms gives
            // 500 * 16000 * 2 / 1000 = 16000 bytes.
            int waitBytes = waitMs * 16000 * 2 / 1000;
            while (!isStopped() && !isCancelled() &&
                    bufferedBytes < waitBytes) {
                Thread.sleep(50L);
            }


            // If the wait ended by stop or cancel with nothing added, start and end are not
            // notified, but the result is still reported below.
            if (hasBufferedData()) {
                notifyStart();

                // A stop request exits at once, while a cancel exits only on an empty poll, so
                // chunks already queued are still played after cancel.
                while (!isStopped()) {
                    byte[] chunk = audioQueue.poll(pollIntervalMs, TimeUnit.MILLISECONDS);
                    if (chunk != null) {
                        int audioLen = processor.write(chunk);
                        if (outputStream != null && isDebugEnabled()) {
                            Logger.debug("TTSPlayThread write:" + audioLen + ",length:" + chunk.length);
                            outputStream.write(chunk, 0, chunk.length);
                        }
                        continue;
                    }

                    if (isCancelled()){
                        break;
                    }
                }

                // Reached only when the loop exits without an exception; a failure skips
                // onPlayEnd.
                notifyEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = ErrorCodes.PLAY_ERROR;
        } finally {
            // The processor is always stopped and released, and the debug file is flushed and
            // closed, whether run succeeds or fails.
            processor.stop();
            processor.release();

            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Called on success too, so the listener always gets onPlayResult, with NO_ERROR (0) when
        // nothing failed.
        notifyError(errorCode);

        bufferedBytes = 0;
    }

}

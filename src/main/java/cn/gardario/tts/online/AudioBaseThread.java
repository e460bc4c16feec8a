/*
 * Thread base whose stop flag the run loop polls; requestStop only sets the flag and does not
 * interrupt the thread.
 */
package cn.gardario.tts.online;

/** Base of the TTS player thread: a stop request flag and the debug switch. */
public class AudioBaseThread extends Thread {
    /**
     * volatile so that a stop requested from another thread is seen by the running loop.
     */
    private volatile boolean stopped = false;

    public AudioBaseThread(boolean daemon) {
        super("TTSPlayThread");
        setDaemon(daemon);
    }

    public void requestStop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isDebugEnabled() {
        return TtsConfig.DEBUG_MODE;
    }
}

/*
 * Thread base with two volatile flags that other threads set and run() polls. In VoiceLogUploader,
 * cancel also suppresses callbacks.
 */
package cn.gardario.proguard;

abstract class StoppableThread2 extends Thread {
    protected volatile boolean cancelled = false;
    private boolean finished = false;
    protected volatile boolean stopped = false;

    public void requestStop() {
        this.stopped = true;
    }

    public void cancel() {
        this.cancelled = true;
    }
}

/*
 * Thread subclass that only fixes the thread name and adds no run logic.
 */
package cn.gardario.tts.online;

/** Base of the synthesis thread (named "TTSSynthThread"). */
public class SynthBaseThread extends Thread {
    public SynthBaseThread() {
        super("TTSSynthThread");
    }
}

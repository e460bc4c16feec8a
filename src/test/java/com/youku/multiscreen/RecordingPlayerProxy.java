/*
 * Returns a fixed position of 30 and a duration of 120. It tracks paused and volume so that
 * queries reflect earlier control calls, and it appends each control call as text to a blocking
 * queue, which tests read in call order.
 */
package com.youku.multiscreen;

import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test double of the player activity's IMediaPlayerProxy: a 120 s video at 30 s, volume 60; every
 * control call is recorded as text ("seek 42", "pause", ...).
 */
public class RecordingPlayerProxy extends IMediaPlayerProxy.Stub {

    public final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
    private boolean paused;
    private int volume = 60;

    @Override
    public void play() {
        // play clears paused and pause sets it, so isPaused follows whichever came last; stop
        // leaves it as it was.
        paused = false;
        calls.add("play");
    }

    @Override
    public void pause() {
        paused = true;
        calls.add("pause");
    }

    @Override
    public void stop() {
        calls.add("stop");
    }

    @Override
    public void seek(int position) {
        calls.add("seek " + position);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentPostition() {
        return 30;
    }

    @Override
    public int getDuration() {
        return 120;
    }

    @Override
    public void setVolume(int v) {
        volume = v;
        calls.add("volume " + v);
    }

    @Override
    public int getVolume() {
        return volume;
    }
}

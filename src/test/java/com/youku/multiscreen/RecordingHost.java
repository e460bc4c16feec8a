/*
 * Replaces the host's start and photo calls with appends to blocking queues, because the receivers
 * call them from their own threads while tests wait with a timed poll. For onNewPhoto only the
 * bytes are kept, and finishPhotoActivity records nothing.
 */
package com.youku.multiscreen;

import android.content.Intent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test double of the TV app's host service (the concrete AbstractMultisreenService): it records
 * the player and photo activities it is asked to start, the photos it gets and the slideshow end.
 */
public class RecordingHost extends AbstractMultisreenService {

    /**
     * Each call adds one entry; a timed poll that returns null shows the call never came, instead
     * of hanging the test.
     */
    public final BlockingQueue<Intent> playerStarts = new LinkedBlockingQueue<Intent>();
    public final BlockingQueue<Intent> photoStarts = new LinkedBlockingQueue<Intent>();
    public final BlockingQueue<byte[]> newPhotos = new LinkedBlockingQueue<byte[]>();
    public final BlockingQueue<Boolean> slideShowStops = new LinkedBlockingQueue<Boolean>();

    @Override
    public void startPlayerActivity(Intent intent) {
        playerStarts.add(intent);
    }

    @Override
    public void startPhotoActivity(Intent intent) {
        photoStarts.add(intent);
    }

    @Override
    public void finishPhotoActivity() {
    }

    @Override
    public void onNewPhoto(byte[] bytes, String transition, int duration) {
        newPhotos.add(bytes);
    }

    @Override
    public void onStopSlideShow() {
        slideShowStops.add(Boolean.TRUE);
    }
}

/*
 * Maps each named key to its Android KeyEvent code and sends every press through key(int).
 * key(int) queues the press on one worker thread, so the caller returns at once and presses are
 * injected in the order they were made.
 */
package com.youku.multiscreensdk.common.sceneprotocol.remotectrl;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presses the keys by injecting key events (down and up) with Instrumentation, on a thread of its
 * own (injection is not allowed on the main thread, where voice key commands arrive), in order.
 */
public class RemoteControlDefaultImpl implements IRemoteControl {

    private static final String TAG = "RemoteControlDefaultImpl";

    private final Instrumentation instrumentation = new Instrumentation();
    /**
     * A single thread means two injected presses never overlap and they keep their call order.
     */
    private final ExecutorService injector = Executors.newSingleThreadExecutor();

    @Override
    public void keyUp() {
        key(KeyEvent.KEYCODE_DPAD_UP);
    }

    @Override
    public void keyDown() {
        key(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    @Override
    public void keyLeft() {
        key(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    @Override
    public void keyRight() {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    @Override
    public void keyHomePage() {
        key(KeyEvent.KEYCODE_HOME);
    }

    @Override
    public void keyMenu() {
        key(KeyEvent.KEYCODE_MENU);
    }

    @Override
    public void keyBack() {
        key(KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void keyOK() {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Override
    public void key(final int keyCode) {
        LogManager.d(TAG, "key : " + keyCode);
        injector.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the worker until the down and up events are delivered. A failure is
                    // only logged, so the next queued key still runs.
                    instrumentation.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    LogManager.e(TAG, "key " + keyCode + " not injected : " + e);
                }
            }
        });
    }
}

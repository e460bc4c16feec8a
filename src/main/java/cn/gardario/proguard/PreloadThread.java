/*
 * Runs the wake-up engine's initialisation on its own thread, so the caller's thread is not
 * blocked while it runs.
 */
package cn.gardario.proguard;

final class PreloadThread extends Thread {
    final RecognizerTalkManager talk;

    PreloadThread(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final void run() {
        super.run();
        this.talk.wakeupEngine.initWakeup();
    }
}

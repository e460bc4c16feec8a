/*
 * A lazily created singleton whose addOperate starts each step at once, so steps run concurrently
 * with no ordering or completion signal.
 */
package cn.gardario.common.wizard;

import android.content.Context;

/** Runs each registered init step on its own background thread (priority only names the order of intent). */
public class InitWizardCenter {
    private static InitWizardCenter instance;

    public static synchronized InitWizardCenter getInitWizardCenter(Context context) {
        if (instance == null) instance = new InitWizardCenter();
        return instance;
    }

    public void addOperate(String name, int priority, final IInitWizardOperate operate) {
        Thread t = new Thread("InitWizard-" + name) {
            @Override
            public void run() {
                operate.initialization();
            }
        };
        // Clamps to the Thread range 1 to 10: priority 0 becomes 1, 20 becomes 10.
        t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        t.start();
    }
}

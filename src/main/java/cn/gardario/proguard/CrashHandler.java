/*
 * Installs itself as the default uncaught-exception handler when enabled and reports each crash
 * through CrashReporter. It then hands the exception to the default handler that was in place
 * before, so normal crash handling still happens.
 */
package cn.gardario.proguard;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static boolean enabled = false;
    /**
     * Captured when the instance is created, which makes it the handler that install() replaces.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
    }

    static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void install() {
        if (!enabled) {
            return;
        }
        Thread.UncaughtExceptionHandler origin = Thread.getDefaultUncaughtExceptionHandler();
        // Comparing class names keeps a second install() from wrapping a CrashHandler inside
        // another one.
        if (origin == null || !CrashHandler.class.getName().equals(origin.getClass().getName())) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (enabled) {
            CrashReporter.getInstance().report(thread, ex);
        }
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }
}

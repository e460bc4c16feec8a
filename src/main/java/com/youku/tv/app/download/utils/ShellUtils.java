/*
 * Starts su or sh, writes the command followed by exit to its input, and reads standard output and
 * error on two background threads while waiting up to a time limit. The result carries the exit
 * code and both texts. A start failure, a timeout or an interrupt becomes result -1 with a short
 * error text and no output. The process is destroyed on every way out.
 */
package com.youku.tv.app.download.utils;

import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs shell commands through "sh", or through "su" when root is asked for. A missing shell, a
 * refused su or a command that does not end in time gives a failed result (non-zero code).
 */
public class ShellUtils {
    private static final String TAG = "ShellUtils";

    public static final String COMMAND_SU = "su";
    public static final String COMMAND_SH = "sh";

    /** How long a command may run before it is killed and reported as failed. */
    private static final long COMMAND_TIMEOUT_MS = 120 * 1000L;
    /** su may wait for a grant dialog; the root check does not wait longer than this. */
    private static final long ROOT_CHECK_TIMEOUT_MS = 10 * 1000L;

    /**
     * Whether a root shell can be opened and runs a command.
     */
    public static boolean checkRootPermission() {
        // Succeeds only if su starts, any grant is given within 10 seconds, and echo exits 0. A
        // refused su exits non-zero or runs out of time.
        return execCommand("echo root", true, ROOT_CHECK_TIMEOUT_MS).result == 0;
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(command, isRoot, COMMAND_TIMEOUT_MS);
    }

    private static CommandResult execCommand(String command, boolean isRoot, long timeoutMs) {
        Process process = null;
        try {
            // The shell reads the command from standard input, so the command text is never split
            // into program arguments here.
            process = new ProcessBuilder(isRoot ? COMMAND_SU : COMMAND_SH).start();
            StreamReader out = new StreamReader(process.getInputStream());
            StreamReader err = new StreamReader(process.getErrorStream());
            // Both pipes are drained from the start. If output filled a pipe buffer unread, the
            // shell would block and only the timeout would end it.
            out.start();
            err.start();

            OutputStream os = process.getOutputStream();
            // The trailing exit makes the shell end after the command, and closing the stream also
            // gives it end of input, so waitFor can return.
            os.write((command + "\nexit\n").getBytes("UTF-8"));
            os.flush();
            os.close();

            // waitFor with a limit returns false while the process is still running. The finally
            // block then destroys it.
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                Logger.d(TAG, "execCommand, timed out: " + command);
                return new CommandResult(-1, null, "timeout");
            }
            // Gives each reader up to a second to take the last bytes after exit. text() is read
            // even if a reader is still running.
            out.join(1000);
            err.join(1000);
            return new CommandResult(process.exitValue(), out.text(), err.text());
        } catch (IOException e) {
            Logger.d(TAG, "execCommand, no shell: " + e.getMessage());
            // The shell could not be started or written to. Output is null, so callers that check
            // successMsg see a failure.
            return new CommandResult(-1, null, e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it.
            Thread.currentThread().interrupt();
            return new CommandResult(-1, null, "interrupted");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Exit code (0 = success) and the command's standard output and error.
     */
    public static class CommandResult {
        /**
         * The shell's exit code, or -1 for a failure before or during the wait.
         */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    private static class StreamReader extends Thread {
        private final InputStream mIn;
        private final ByteArrayOutputStream mBuf = new ByteArrayOutputStream();

        StreamReader(InputStream in) {
            mIn = in;
        }

        @Override
        public void run() {
            byte[] b = new byte[1024];
            try {
                int n;
                while ((n = mIn.read(b)) != -1) {
                    // Locked against text(), which may read while this thread is still appending.
                    synchronized (mBuf) {
                        mBuf.write(b, 0, n);
                    }
                }
            } catch (IOException e) {
                // the process ended
            }
        }

        String text() {
            synchronized (mBuf) {
                // Decoded with the platform default charset.
                return mBuf.toString();
            }
        }
    }
}

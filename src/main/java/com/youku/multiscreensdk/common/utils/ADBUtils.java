/*
 * Drives the adb command-line client as a child process so it can connect to networked Android
 * devices, list those devices and their packages, install APKs, send key events, and start
 * activities or services with string extras. Each public operation formats a command string and
 * runs it through the synchronized excuteCmd. It then judges success by searching the captured
 * standard output for fixed marker phrases. excuteCmd drains stdout and stderr on two
 * ProcessOutputThread workers that share a latch, and it returns only stdout, with lines joined by
 * ENTER_PREFIX. The with-user variants first try am with --user 0, then fall back to the plain
 * command when that option is rejected or the expected marker is missing.
 */
package com.youku.multiscreensdk.common.utils;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADBUtils {

    private static final String TAG = "ADBUtils";

    /**
     * The first %s takes the device serial and the second takes the package name, which is already
     * shell-quoted by the caller.
     */
    private static final String CMD_ADB_PM_LIST = "adb -s %s shell pm path %s";

    /**
     * adb install runs where adb runs, so this path names a file on the host side rather than on
     * the device.
     */
    private static final String CMD_ADB_INSTALL_REMOTE = "adb -s %s install -r %s";

    /**
     * There is no -s serial here, so adb sends the event to whichever single device it selects by
     * default.
     */
    private static final String CMD_ADB_KEY_EVENT = "adb shell input keyevent %s";

    /**
     * pm runs on the device itself, so the path must name a file on the device's file system.
     */
    private static final String CMD_ADB_INSTALL_LOCAL = "adb -s %s shell pm install -r %s";

    /**
     * Output containing RESULT_MSG_START_SERVICE_USER means am rejected --user, which makes the
     * caller retry with the plain command.
     */
    private static final String CMD_ADB_START_ACTIVITY_WITH_USER = "adb -s %s shell am start --user 0";
    private static final String CMD_ADB_START_ACTIVITY = "adb -s %s shell am start";

    private static final String CMD_ADB_START_SERVICE_WITH_USER = "adb -s %s shell am startservice --user 0";
    private static final String CMD_ADB_START_SERVICE = "adb -s %s shell am startservice";

    private static final String CMD_ADB_PM_LIST_PKGS = "adb -s %s shell pm list packages";

    private static final String CMD_ADB_DEVICES = "adb devices";

    private static final String CMD_ADB_CONNECT = "adb connect %s";

    private static final String CMD_ADB_DIS_CONNECT = "adb disconnect %s";

    private static final String CMD_ADB_RESTART_SERVER = "adb kill-server";

    // Separator placed between collected output lines
    private static final String ENTER_PREFIX = "JnNpbGVuY2Um";

    /**
     * Install output is lowercased before this test, so the match ignores case.
     */
    private static final String RESULT_MSG_SUCCESS = "success";

    private static final String RESULT_MSG_CONNECTED = "connected";

    /**
     * disConnect treats output containing this phrase as failure; any other output, even an empty
     * string, counts as success.
     */
    private static final String RESULT_MSG_DIS_CONNECTE = "No such";

    /**
     * This is the header line of adb devices output, and listConnectedDevices skips it.
     */
    private static final String RESULT_MSG_LIST_DEVICE = "List of devices attached";

    private static final String RESULT_MSG_START_SERVICE = "Starting service";

    private static final String RESULT_MSG_START_ACTIVITY = "Starting: Intent";

    private static final String RESULT_MSG_START_SERVICE_USER = "Unknown option: --user";

    /**
     * The output is discarded, and the caller waits at most 2 seconds for the reader threads.
     */
    public static void sendKeyEvent(int keyCode) {
        String cmd = String.format(CMD_ADB_KEY_EVENT, keyCode);
        LogManager.d(TAG, "sendKeyEvent, cmd : " + cmd);
        excuteCmd(cmd, 2000);
    }

    /**
     * Success is a plain substring test for "connected" on stdout; an exec failure yields empty
     * output and therefore false.
     */
    public static Result connect(String ip) {
        LogManager.d(TAG, "connect ip : " + ip);
        Result result = new Result();
        String response = excuteCmd(String.format(CMD_ADB_CONNECT, ip));
        result.setSuccess(response.contains(RESULT_MSG_CONNECTED));
        result.setMsg(response);
        LogManager.d(TAG, "connect result : " + response);
        return result;
    }

    public static Result disConnect(String ip) {
        LogManager.d(TAG, "disConnect ip : " + ip);
        String response = excuteCmd(String.format(CMD_ADB_DIS_CONNECT, ip));
        boolean success = !response.contains(RESULT_MSG_DIS_CONNECTE);
        Result result = new Result();
        result.setSuccess(success);
        result.setMsg(response);
        LogManager.d(TAG, "disConnect result : " + response);
        return result;
    }

    /**
     * Returns the raw pm path stdout with multiple lines joined by ENTER_PREFIX, or an empty
     * string when the command fails.
     */
    public static String getApkPathByPKG(String ip, String pkg) {
        LogManager.d(TAG, "getApkPathByPKG ip " + ip + " , pkg : " + pkg);
        String response = excuteCmd(String.format(CMD_ADB_PM_LIST, ip, shellQuote(pkg)));
        LogManager.d(TAG, "getApkPathByPKG result : " + response);
        return response;
    }

    public static Result installLocalApkFile(String ip, String apkFile, String pName) {
        LogManager.d(TAG, "installLocalApkFile ip : " + ip + " , apk file : " + apkFile);
        // ":5555" is always appended here, so ip must be a bare host; listPackages appends it only
        // when it is absent.
        String cmd = String.format(CMD_ADB_INSTALL_LOCAL, ip + ":5555", shellQuote(apkFile));
        LogManager.d(TAG, "installLocalApkFile cmd : " + cmd);
        String response = excuteCmd(cmd);
        boolean installed = true;
        // Without "success" in the output, the install still counts if pName appears anywhere in
        // the package listing. This is a substring test, so "com.a" also matches "com.ab", and an
        // empty pName always gives false.
        if (!response.toLowerCase().contains(RESULT_MSG_SUCCESS)) {
            String list = ADBUtils.listPackages(ip);

            if (TextUtils.isEmpty(pName) || !list.contains(pName)) {
                installed = false;
            } 
        }
        LogManager.e(TAG, "installLocalApkFile , installed : " + installed + ", ip : " + ip);
        Result result = new Result();
        result.setSuccess(installed);
        result.setMsg(response);
        return result;
    }

    public static Result installRemoteApkFile(String ip, String apkFile, String pName) {
        LogManager.d(TAG, "installRemoteApkFile ip : " + ip + " , apk file : " + apkFile + " , pkg : " + pName);
        // apkFile is not quoted, and Runtime.exec splits the command string on whitespace, so the
        // path must contain no spaces.
        String cmd = String.format(CMD_ADB_INSTALL_REMOTE, ip + ":5555", apkFile);
        LogManager.d(TAG, "installRemoteApkFile cmd : " + cmd);
        String response = excuteCmd(cmd);
        boolean installed = true;
        if (!response.toLowerCase().contains(RESULT_MSG_SUCCESS)) {
            String list = ADBUtils.listPackages(ip);

            if (TextUtils.isEmpty(pName) || !list.contains(pName)) {
                installed = false;
            } 
        }
        Result result = new Result();
        result.setSuccess(installed);
        result.setMsg(response);
        LogManager.d(TAG, "installRemoteApkFile , installed : " + installed);
        return result;
    }

    public static String listPackages(String ip) {
        LogManager.d(TAG, "listPackages ip " + ip);
        // An empty ip returns an empty string without running adb.
        if (TextUtils.isEmpty(ip))
            return "";
        // The port is added only when "5555" appears nowhere in ip: "host" becomes "host:5555",
        // while "host:5555" is left unchanged.
        if (!ip.contains("5555")) {
            ip = ip + ":5555";
        }
        String response = excuteCmd(String.format(CMD_ADB_PM_LIST_PKGS, ip));
        LogManager.d(TAG, "listPackages result : " + response);
        return response;
    }

    public static List<String> listConnectedDevices() {
        LogManager.d(TAG, "listConnectedDevices");
        List<String> result = new ArrayList<String>();
        String infoStr = excuteCmd(CMD_ADB_DEVICES);
        // Output lines arrive joined by ENTER_PREFIX, so splitting on it recovers one entry per
        // device line.
        String infos[] = infoStr.split(ENTER_PREFIX);
        if (infos == null || infos.length == 0)
            return result;
        for (int m = 0; m < infos.length; ++m) {
            String info = infos[m];
            if (TextUtils.isEmpty(info))
                continue;
            if (info.contains(RESULT_MSG_LIST_DEVICE))
                continue;
            // For example, "host:5555\tdevice" yields "host:5555"; a line with no tab is added
            // whole.
            int index = info.indexOf('	'); // ip address
            if (index != -1) {
                String ip = info.substring(0, index);
                result.add(ip);
            } else {
                result.add(info);
            }

        }
        return result;
    }

    public static void restartADBServer() {
        LogManager.d(TAG, "restartADBServer command : " + CMD_ADB_RESTART_SERVER);
        String response = ADBUtils.excuteCmd(CMD_ADB_RESTART_SERVER);
        LogManager.d(TAG, "restartADBServer result : " + response);
    }
    
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // Because \s* also matches empty runs, which are replaced by nothing, the net effect
            // is to remove every whitespace character: "a b\n" becomes "ab", and null returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' so the
        // device shell reads it literally; "it's" becomes 'it'\''s', and a null argument becomes
        // 'null' via String.valueOf.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    public static boolean startActivity(String ip, String pName, String aName,
            Map<String, String> extras) {
         // Both ip and extras must be non-null, because ip.contains and extras.keySet are called
         // on them without checks.
         boolean result = false;
        LogManager.d(TAG, "startActivity ip : " + ip + " , pName : " + pName + " , aName : "
                + aName);
        StringBuffer cmdBuffer = new StringBuffer();
        if (!ip.contains("5555")) {
            ip = ip + ":5555";
        }
        cmdBuffer.append(String.format(CMD_ADB_START_ACTIVITY, ip)).append(" ");
        Set<String> keySet = extras.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = extras.get(key);
            // Entries with an empty key or value are dropped. Spaces become commas because
            // Runtime.exec splits on whitespace, and a space would break one argument into
            // several.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                cmdBuffer.append("-e ").append(shellQuote(key.replaceAll(" ", ","))).append(" ")
                        .append(shellQuote(value.replaceAll(" ", ","))).append(" ");
            }
        }

        // Package "com.x" with aName "Main" gives 'com.x/.Main', so aName is relative to the
        // package.
        cmdBuffer.append(shellQuote(pName + "/" + "." + aName));

        String cmd = cmdBuffer.toString();
        LogManager.d(TAG, "startActivity , cmd : " + cmd);
        String response = excuteCmd(cmd);
        // Success requires "Starting: Intent" in stdout; am errors that appear only on stderr
        // leave result false.
        if(!TextUtils.isEmpty(response) && response.contains(RESULT_MSG_START_ACTIVITY)) {
            result = true;
        }
        return result;
    }
    
    public static Result startActivityWithUser(String ip, String pName, String aName,
            Map<String, String> extras) {
        LogManager.d(TAG, "startActivityWithUser ip : " + ip + " , pName : " + pName + " , aName : "
                + aName);
        StringBuffer cmdBuffer = new StringBuffer();
        // ip carries the port before the fallback calls, and their own "5555" check then stops it
        // from being appended twice.
        if (!ip.contains("5555")) {
            ip = ip + ":5555";
        }
        cmdBuffer.append(String.format(CMD_ADB_START_ACTIVITY_WITH_USER, ip)).append(" ");
        Set<String> keySet = extras.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value =  extras.get(key);
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    cmdBuffer.append("-e ").append(shellQuote(key.replaceAll(" ", ","))).append(" ")
                    .append(shellQuote(value.replaceAll(" ", ","))).append(" ");
                }
        }

        cmdBuffer.append(shellQuote(pName + "/" + "." + aName));

        String cmd = cmdBuffer.toString();
        LogManager.d(TAG, "startActivityWithUser , cmd : " + cmd);
        String response = excuteCmd(cmd);
        Result result = new Result();
        result.setMsg(response);
        // Empty output means exec failed or nothing reached stdout, and in that case no retry is
        // made.
        if (TextUtils.isEmpty(response)) {
            result.setSuccess(false);
        } else if (response.contains(RESULT_MSG_START_SERVICE_USER.trim())) {
            // When --user is rejected, the command is retried without it; msg still holds the
            // first response, not the retry's.
            result.setSuccess(startActivity(ip, pName, aName, extras));
        } else if (response.contains(RESULT_MSG_START_ACTIVITY)) {
            result.setSuccess(true);
        } else {
            // Any other output, such as an error text, also triggers one retry through
            // startActivity.
            result.setSuccess(startActivity(ip, pName, aName, extras));
        }
        return result;
    }

    public static Result startService(String ip, String pName, String aName,
            Map<String, String> extras) {
        LogManager.d(TAG, "startService ip : " + ip + " , pName : " + pName + " , sName : "
                + aName);
        StringBuffer cmdBuffer = new StringBuffer();
        if (!ip.contains("5555")) {
            ip = ip + ":5555";
        }
        cmdBuffer.append(String.format(CMD_ADB_START_SERVICE, ip)).append(" ");
        Set<String> keySet = extras.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value =  extras.get(key);
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    cmdBuffer.append("-e ").append(shellQuote(key.replaceAll(" ", ","))).append(" ")
                    .append(shellQuote(value.replaceAll(" ", ","))).append(" ");
                }
        }

        cmdBuffer.append(shellQuote(pName + "/" + "." + aName));

        String cmd = cmdBuffer.toString();
        LogManager.d(TAG, "startService , cmd : " + cmd);
        String response = excuteCmd(cmd);
        boolean success = false;
        // Success requires the "Starting service" marker in stdout.
        if(!TextUtils.isEmpty(response) && response.contains(RESULT_MSG_START_SERVICE)) {
            success = true;
        } 
        Result result = new Result();
        result.setSuccess(success);
        result.setMsg(response);
        return result;
    }

    public static Result startServiceWithUser(String ip, String pName, String aName,
            Map<String, String> extras) {
        LogManager.d(TAG, "startServiceWithUser ip : " + ip + " , pName : " + pName + " , sName : "
                + aName);
        StringBuffer cmdBuffer = new StringBuffer();
        if (!ip.contains("5555")) {
            ip = ip + ":5555";
        }
        cmdBuffer.append(String.format(CMD_ADB_START_SERVICE_WITH_USER, ip)).append(" ");
        Set<String> keySet = extras.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value =  extras.get(key);
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    cmdBuffer.append("-e ").append(shellQuote(key.replaceAll(" ", ","))).append(" ")
                    .append(shellQuote(value.replaceAll(" ", ","))).append(" ");
                }
        }

        cmdBuffer.append(shellQuote(pName + "/" + "." + aName));

        String cmd = cmdBuffer.toString();
        LogManager.d(TAG, "startServiceWithUser , cmd : " + cmd);
        String response = excuteCmd(cmd);
        LogManager.d(TAG, "startServiceWithUser result : " + response);
        Result result = new Result();
        result.setMsg(response);
        // An empty response gives false without a retry.
        if (TextUtils.isEmpty(response)) {
            result.setSuccess(false);
        } else if (response.contains(RESULT_MSG_START_SERVICE_USER.trim())) {
            // The whole result is replaced, so msg becomes the retry's output rather than the
            // rejected first response.
            result = startService(ip, pName, aName, extras);
        } else if (response.contains(RESULT_MSG_START_SERVICE)) {
            // Output that matches neither marker leaves success at its default of false, with no
            // retry, unlike startActivityWithUser.
            result.setSuccess(true);
        }
        return result;
    }

    public static String excuteCmd(String cmd) {
        // The default wait is 2 * 60 * 1000 = 120000 ms.
        return excuteCmd(cmd, 2 * 60 * 1000);
    }

    /**
     * @param cmd
     * @return responseFinalText
     */
    public synchronized static String excuteCmd(String cmd, final long delay) {
        // The method is synchronized on the class, so only one adb command runs at a time across
        // all callers, and a slow one holds the rest for up to delay ms.
        LogManager.d(TAG, "excuteCmd : " + cmd + " , delay : " + delay);
        BufferedReader errorReader = null;
        BufferedReader normalReader = null;
        Process p = null;
        String errorText = "";
        String normalText = "";
        StringBuffer responseFinalText = new StringBuffer("");
        // The count is 2, one countDown per stream reader, so await returns once both streams end
        // or delay elapses.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        try {
            p = Runtime.getRuntime().exec(cmd);
            errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            normalReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Each pipe is drained on its own thread, so a full buffer on one cannot stall the
            // child while the other is being read.
            ProcessOutputThread errorProcessOutputThread = new ProcessOutputThread(errorReader,
                    countDownLatch);
            ProcessOutputThread normalProcessOutputThread = new ProcessOutputThread(normalReader,
                    countDownLatch);
            errorProcessOutputThread.start();
            normalProcessOutputThread.start();
            LogManager.d(TAG, "before countDownLatch.await()");
            // The await result is ignored, so after a timeout the output collected so far by each
            // thread is used as is.
            countDownLatch.await(delay, TimeUnit.MILLISECONDS);
            LogManager.d(TAG, "after countDownLatch await().");

            errorText = errorProcessOutputThread.getOutput().toString();
            normalText = normalProcessOutputThread.getOutput().toString();
            LogManager.d(TAG, "excuteCmd error info=" + errorText + ", normalInfo=" + normalText);
            // Only stdout goes into the result; stderr is logged and nothing more, so a command
            // that reports solely on stderr returns an empty string.
            responseFinalText.append(normalText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.d(TAG, "excuteCmd responseFinalText : " + responseFinalText);
        return responseFinalText.toString();
    }

    /**
     * Outcome holder for the adb operations: success comes from each caller's marker test, and msg
     * is the raw stdout of the command.
     */
    public static class Result {
        private boolean success;

        private String msg;


        /**
         * @return the success
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * @param success the success to set
         */
        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * @return the msg
         */
        public String getMsg() {
            return msg;
        }

        /**
         * @param msg the msg to set
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }


        @Override
        public String toString() {
            return "success : " + success + " , msg : " + msg;
        }
    }

    /**
     * Reads one process stream to its end on its own thread, gathers the lines into output, and
     * counts the shared latch down exactly once when it finishes.
     */
    private static class ProcessOutputThread extends Thread {

        /**
         * A StringBuffer is used because the caller may call toString on it while this thread is
         * still appending after a timeout.
         */
        private StringBuffer output = new StringBuffer();

        private BufferedReader reader = null;

        private CountDownLatch latch = null;

        public ProcessOutputThread(BufferedReader reader, CountDownLatch latch) {
            this.reader = reader;
            this.latch = latch;
        }

        public StringBuffer getOutput() {
            return output;
        }

        @Override
        public void run() {
            super.run();
            try {

                LogManager
                        .d(TAG, "ProcessOutputThread.run() begin , ThreadID = " + Thread.currentThread().getId());
                String line = null;
                // Reading stops at end of stream and also at the first empty line, since
                // TextUtils.isEmpty treats both null and "" as empty.
                while (!TextUtils.isEmpty(line = reader.readLine())) {
                    LogManager.d(TAG, "line " + line + ", info : " + output.toString());
                    // The separator goes only between lines: "a" then "b" becomes "a" +
                    // ENTER_PREFIX + "b", and a single line gets no separator.
                    if (!TextUtils.isEmpty(output.toString())) {
                        output.append(ENTER_PREFIX);
                    }
                    output.append(line);
                }
                LogManager.d(TAG, "ProcessOutputThread.run() end , ThreadID = " + Thread.currentThread().getId());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogManager.d(TAG, "ProcessOutputThread finally , ThreadID = " + Thread.currentThread().getId());
                try {
                    // countDown runs in finally so the waiting caller is released even when
                    // readLine throws.
                    latch.countDown();
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}

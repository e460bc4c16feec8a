/*
 * Manages storage for APK downloads across the app's external files directory and its internal
 * files directory, keeping a fixed 200 MB of internal space untouched. Shared static counters hold
 * the bytes promised to unfinished downloads on each side. getClaimedSize rebuilds those counters
 * from AppManagementService records. getApkRoot then picks external storage if it is mounted and
 * fits, otherwise internal, and adds the requested size to the chosen counter. remove gives back a
 * download's remaining share. init must run first for getTotalSpace(Context) to report anything
 * but 0, and it also starts a background sweep that deletes files in the APK folders that no
 * record points to.
 */
package com.youku.tv.app.download.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileUtils {

    /**
     * Subfolder name used under both the external and internal roots.
     */
    public static final String APK_DIR = "apk";

    /** 为程序分配的最小内部存储空间 **/
    private static final long MIN_INTERNAL_SPACE = 200l * 1024l * 1024l;

    /**
     * Snapshot set only by init; it is 0 before init runs.
     */
    private static long totalSize = 0l;

    /**
     * Bytes reserved for downloads not yet written. getClaimedSize resets and rebuilds them,
     * directory selection increases them, and remove decreases them.
     */
    private static long claimedInternalSize = 0;
    private static long claimedExternalSize = 0;

    public static void init(final Context ctx){
        long tempTotalSize = 0;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            // sdcard，外部存储可能不存在sdcard
            tempTotalSize += getTotalSpace(getExternAppRoot(ctx));// 应用外部空间
        }
        // 内部空间，需要挖空
        long freeInternal = getTotalSpace(getInternAppRoot(ctx)) - MIN_INTERNAL_SPACE;
        // Example: a 150 MB internal volume gives 150 - 200 = -50 MB, which is clamped to 0.
        if (freeInternal < 0) {
            freeInternal = 0;
        }
        tempTotalSize += freeInternal;
        totalSize = tempTotalSize;

        // Rebuilds the claims before any download chooses a directory.
        getClaimedSize(ctx);

        // The sweep runs on its own thread, so init returns without waiting for folder listing and
        // deletes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cleanDownloadFolder(ctx);
            }
        }).start();
    }

    public static void remove(Context ctx, DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.mFilePath)) {
            return;
        }
        File exDir = getExternAppRoot(ctx);
        File inDir = getInternAppRoot(ctx);

        boolean hasExternal = false;
        if (exDir != null && exDir.exists() && exDir.isDirectory()) {
            hasExternal = true;
        }
        boolean hasInternal = false;
        if (inDir != null && inDir.exists() && inDir.isDirectory()) {
            hasInternal = true;
        }

        long curSize = info.mCurrentSize;
        long tolSize = info.mTotalSize;
        // 释放该下载预占的空间
        if (hasExternal && info.mFilePath.startsWith(exDir.getAbsolutePath())) {
            // Releases what was still reserved. For example, total 50 MB with 20 MB received gives
            // back 30 MB. Only the counter changes; the file on disk is left alone.
            claimedExternalSize -= tolSize - curSize;
        } else if (hasInternal && info.mFilePath.startsWith(inDir.getAbsolutePath())) {
            claimedInternalSize -= tolSize - curSize;
        }
    }

    /**
     * A file survives only if some record's path points to an existing file equal to it. If the
     * record query is empty, nothing is deleted. Only the top level of each folder is listed.
     */
    private static void cleanDownloadFolder(Context ctx) {
        if ( AppManagementService.getInstance(ctx) != null) {
            try {
                // 把所有的文件cache起来
                File exDownloadDir = new File(getExternAppRoot(ctx), APK_DIR);
                File inDownloadDir = new File(getInternAppRoot(ctx), APK_DIR);

                List<File> allFiles = new ArrayList<File>();

                if (exDownloadDir != null && exDownloadDir.exists() && exDownloadDir.isDirectory()) {
                    File[] files = exDownloadDir.listFiles();
                    if (files != null)
                        for (int i = 0; i < files.length; i++) {
                            allFiles.add(files[i]);
                        }
                }
                if (inDownloadDir != null && inDownloadDir.exists() && inDownloadDir.isDirectory()) {
                    File[] files = inDownloadDir.listFiles();
                    if (files != null)
                        for (int i = 0; i < files.length; i++) {
                            allFiles.add(files[i]);
                        }
                }

                if (CollectionUtil.isNotEmpty(allFiles)) {
                    boolean shouldDelete = true;
                    List<DownloadInfo> results = AppManagementService.getInstance(ctx)
                            .queryAllDownloadInfos();
                    if (CollectionUtil.isNotEmpty(results)) {
                        for (int i = 0; i < allFiles.size(); i++) {
                            File file = allFiles.get(i);


                            // shouldDelete is reset for each record and the loop breaks on the
                            // first match. A record with an empty path leaves it true.
                            for (DownloadInfo info : results) {
                                shouldDelete = true;
                                String filepath = info.mFilePath;
                                if (TextUtils.isEmpty(filepath)) {
                                    continue;
                                }
                                File downloadedFile = new File(filepath);
                                if (downloadedFile != null && downloadedFile.exists()) {
                                    // File.equals compares path strings, not canonical paths, so a
                                    // match needs the identical path form.
                                    if (downloadedFile.equals(file)) {
                                        shouldDelete = false;
                                        break;
                                    }
                                }
                            }
                            if (shouldDelete) {
                                file.delete();
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums total minus received for each unfinished record and attributes it to external or
     * internal storage by path prefix. Example: total 80 MB with 30 MB received adds 50 MB.
     * Records that are fully received, FINISHED, or without a path add nothing.
     */
    private static void getClaimedSize(Context ctx){
        claimedExternalSize = 0;
        claimedInternalSize = 0;

        // 计算处于下载状态的内外存
        List<DownloadInfo> results = AppManagementService.getInstance(ctx)
                .queryAllNotCompletedDownloadInfos();
        if (CollectionUtil.isNotEmpty(results)) {
            File exDir = DownloadFileUtils.getExternAppRoot(ctx);
            File inDir = DownloadFileUtils.getInternAppRoot(ctx);

            boolean hasExternal = false;
            if (exDir != null && exDir.exists() && exDir.isDirectory()) {
                hasExternal = true;
            }
            boolean hasInternal = false;
            if (inDir != null && inDir.exists() && inDir.isDirectory()) {
                hasInternal = true;
            }

            for (DownloadInfo info : results) {
                String filePath = info.mFilePath;
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                long curSize = info.mCurrentSize;
                long tolSize = info.mTotalSize;
                if (curSize >= tolSize) {
                    // 当前文件已经下载完毕
                    continue;
                }

                if (info.mDownloadState == Constants.STATUS_FINISHED) {
                    continue;
                }

                // External is tested first, and continue ensures each path is counted on one side
                // only.
                if (hasExternal && filePath.startsWith(exDir.getAbsolutePath())) {
                    claimedExternalSize += tolSize - curSize;
                    continue;
                }
                if (hasInternal && filePath.startsWith(inDir.getAbsolutePath())) {
                    claimedInternalSize += (tolSize - curSize);
                }

            }
        }
    }

    /**
     * Returns null when no directory fits. Choosing a directory also adds requiredSize to that
     * side's claim.
     */
    public static String genDownloadDir(Context ctx, long requiredSize) {
        File dir = getApkRoot(ctx, requiredSize);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Reuses a record's existing file without claiming space. Otherwise it rebuilds the claims,
     * picks a directory (which claims mTotalSize there), names the file after the download id, and
     * requests mode 755 on it.
     */
    public static File genDownloadFile(Context ctx, String downloadid, long mTotalSize) {
        if ( AppManagementService.getInstance(ctx) != null) {
            DownloadInfo info = AppManagementService.getInstance(ctx).queryDownloadInfoByDownloadId(
                    downloadid);
            if (info != null) {
                String filepath = info.mFilePath;
                if (!TextUtils.isEmpty(filepath)) {
                    File file = new File(filepath);
                    if (file.exists()) {
                        return file;
                    }
                }
            }
        }
        getClaimedSize(ctx);

        File result = null;
        File dir = getApkRoot(ctx, mTotalSize);
        if (dir == null)
            return null;

        result = new File(dir, downloadid);
        if (result != null) {
            try {
                DownloadFileUtils.grant(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * External is chosen only when usable space is strictly greater than the claimed bytes plus
     * requiredSize. Example: 1000 MB usable, 300 MB claimed and 700 MB required gives 1000 > 1000,
     * which is false, so internal storage is tried.
     */
    private static File getApkRoot(Context ctx, long requiredSize) {
        File dir = null;
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            dir = useInternalSpace(ctx, requiredSize);
        } else {
            dir = new File(getExternAppRoot(ctx), APK_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long useAbleSpace = getUseAbleSpace(dir);
            if (useAbleSpace > claimedExternalSize + requiredSize) {
                claimedExternalSize += requiredSize;
            } else { // 外部空间不足
                dir = useInternalSpace(ctx, requiredSize);
            }
        }

        return dir;
    }

    /**
     * Returns null when usable space is at most 200 MB, when the new folder's chmod can't be
     * started, or when the request doesn't fit. Example: 500 MB usable leaves 300 MB; with 100 MB
     * claimed, a 150 MB request fits (300 > 250) and the claim becomes 250 MB.
     */
    private static File useInternalSpace(Context ctx, long requiredSize) {
        File dir = null;
        long useAbleSpace = getUseAbleSpace(getInternAppRoot(ctx));
        if (useAbleSpace > MIN_INTERNAL_SPACE) {
            useAbleSpace -= MIN_INTERNAL_SPACE;

            dir = new File(getInternAppRoot(ctx), APK_DIR);
            if (!dir.exists()) {
                dir.mkdirs();

                try {
                    grant(dir);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            if (useAbleSpace > claimedInternalSize + requiredSize) {
                claimedInternalSize += requiredSize;
            } else {
                dir = null;
            }
        }
        return dir;
    }

    public static long getTotalSpace(Context ctx){
        // Ignores ctx and returns the value set by init without re-measuring.
        return totalSize;
    }

    /**
     * Usable external space plus internal space above the 200 MB reserve, minus both claims after
     * a rebuild, floored at 0. Example: 2000 MB external, 500 MB internal and 600 MB claimed gives
     * 2000 + 300 - 600 = 1700 MB.
     */
    public static long getFreeSpace(Context ctx) {
        long result = 0;
        // 先获取外部存储空间大小
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            // sdcard，外部存储可能不存在sdcard
            result += getUseAbleSpace(getExternAppRoot(ctx));// 应用外部空间
        }
        // 内部空间，需要挖空
        long freeInternal = getUseAbleSpace(getInternAppRoot(ctx)) - MIN_INTERNAL_SPACE;
        if (freeInternal < 0) {
            freeInternal = 0;
        }
        result += freeInternal;

        getClaimedSize(ctx);
        result = result - claimedExternalSize - claimedInternalSize;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取应用内部存储空间
     */
    public static File getInternAppRoot(Context ctx) {
        // Context.getFilesDir(), the app-private internal files directory.
        return ctx.getFilesDir();
    }

    /**
     * 可用磁盘大小
     * 
     * @param file
     * @return
     */
    @SuppressLint("NewApi")
    private static long getUseAbleSpace(File file){
        // A null or missing path gives 0. Block size and count are widened to long before
        // multiplying, so large volumes don't overflow int.
        long result = 0;
        if (file != null && file.exists()) {
            StatFs fs = new StatFs(file.getPath());
            long blocSize = fs.getBlockSize();
            long availaBlock = fs.getAvailableBlocks();
            result = blocSize * availaBlock;
        }
        return result;
    }

    /**
     * 总磁盘大小
     * 
     * @param file
     * @return
     */
    @SuppressLint("NewApi")
    private static long getTotalSpace(File file){
        // Same as getUseAbleSpace, but uses all blocks instead of available ones.
        long result = 0;
        if (file != null && file.exists()) {
            StatFs fs = new StatFs(file.getPath());
            long blocSize = fs.getBlockSize();
            long availaBlock = fs.getBlockCount();
            result = blocSize * availaBlock;
        }
        return result;
    }

    /**
     * 获取应用外部存储空间
     */
    public static File getExternAppRoot(Context ctx) {
        // The app-specific external files directory; Android returns null when it is unavailable.
        return ctx.getExternalFilesDir("");
    }

    /**
     * 将文件的权限修改为"755"
     * 
     * @param f 文件
     */
    public static void grant(File f) throws IOException{
        // Starts a chmod process and doesn't wait for it, so the mode may change after this
        // returns. The IOException comes only from failing to start the process.
        String command = "chmod 755 " + f.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(command);
    }

    /**
     * True when the record's file already exists. Otherwise it runs the same directory selection
     * as genDownloadFile, which also claims requiredSize until the claims are next rebuilt.
     */
    public static boolean isSpaceEnough(Context ctx, String downloadid, long requiredSize) {
        boolean result = true;

        if ( AppManagementService.getInstance(ctx) != null) {
            DownloadInfo info = AppManagementService.getInstance(ctx).queryDownloadInfoByDownloadId(
                    downloadid);
            if (info != null) {
                String filepath = info.mFilePath;
                if (!TextUtils.isEmpty(filepath)) {
                    File file = new File(filepath);
                    if (file.exists()) {
                        return result;
                    }
                }
            }
        }
        getClaimedSize(ctx);

        File dir = getApkRoot(ctx, requiredSize);
        if (dir == null)
            result = false;

        return result;
    }

}

/*
 * Picks a directory for a downloaded APK and builds the file path inside it. getApkRoot prefers
 * the app's folder on external storage when it is mounted, and falls back to an "apps" folder
 * under the cache dir when free space is too small. It returns null when neither location has
 * room. genDownloadFile then rejects any name that resolves outside the chosen root.
 */
package com.youku.tv.app.market.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.data.AppDetail;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     *
     * 获取存储地址
     * 优先放外部卡上
     * */
    public static File genDownloadFile(AppDetail detail){
        // downloadID is used as the file name and origin_size as the space the file needs.
        return genDownloadFile(detail.downloadID, detail.origin_size);
    }

    public static File genDownloadFile(String filename, long fileSize){
        File root = getApkRoot(fileSize);
        if( root == null) return null;
        File file = new File( root, filename);
        // Canonical paths resolve ".." and links, so a name like "../x" that escapes root yields
        // null. The trailing separator keeps a sibling such as "apps2" from matching "apps".
        return isInside( root, file)? file: null;
    }

    private static boolean isInside( File root, File file){
        try {
            String base = root.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            // If a path cannot be resolved, the file is treated as outside the root, so the caller
            // gets null.
            return false;
        }
    }

    private static File getApkRoot( long neceAvailaSize) {

        File root = null;
        String state = Environment.getExternalStorageState();
        if( !Environment.MEDIA_MOUNTED.equals(state)){
            root = getInternAppRoot();
            if( !root.exists() ){
                root.mkdirs();
                try {
                    // Only a freshly created internal directory is chmod-ed, and a failure to
                    // start chmod makes the whole lookup return null.
                    grant( root);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;

                }
            }

            // Usable space equal to the requested size still counts as too small, so null is
            // returned.
            if( getUseAbleSpace(root) <= neceAvailaSize){
                root = null;
            }
        }else{
            root = getExternAppRoot();
            if( !root.exists()) root.mkdirs();

            // External storage lacks room, so the same internal-cache path as the unmounted case
            // is tried.
            if( getUseAbleSpace(root) <= neceAvailaSize){
                root = getInternAppRoot();
                if( !root.exists() ){
                    root.mkdirs();
                    try {
                        grant( root);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;

                    }
                }

                if( getUseAbleSpace(root) <= neceAvailaSize){
                    root = null;
                }
            }

        }

        return root;
    }

    private static File getInternAppRoot(){
        return new File( MarketApplication.instance.getCacheDir(), "apps");
    }

    @SuppressLint("NewApi") private static long getUseAbleSpace( File root){
        long space = 0;
        // Before API 9 there is no File.getUsableSpace, so space is block size times free blocks,
        // e.g. 4096 × 1000 = 4,096,000 bytes.
        if( Build.VERSION.SDK_INT >= 9 ){
            space = root.getUsableSpace();
        }else{
            StatFs stat = new StatFs( root.getPath());
            long blockSize = stat.getBlockSize();
            long availaBlock = stat.getAvailableBlocks();
            space = blockSize * availaBlock;
        }
        return space;
    }

    private static File getExternAppRoot(){
        String path = "Android/data/com.youku.tv.app.market/files";
        File dir = Environment.getExternalStorageDirectory();
        return new File( dir, path);
    }

    /**
     * Starts chmod as a separate process and does not wait for it; IOException only means the
     * process could not be started.
     */
    public static void grant( File file) throws  IOException{
        String cmd = "chmod 755 "+file.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(cmd);
    }
}

/*
 * Makes sure the acoustic and wakeup model files exist under VuiFileLogger.wakeupDir with the
 * expected MD5 before the engine is initialized. initModels picks one of two tables according to
 * the far-field flag. For each table entry, initModelFile keeps an existing file whose digest
 * matches, or else rebuilds it from the app assets. copyAssetDirToFile joins every asset in one
 * asset directory into a single output file. The first entry that fails makes initModels return
 * false, and the later entries are never checked.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;

import cn.gardario.common.FileTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiFileLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WakeupModelManager {
    /**
     * Each row is {target file name, expected MD5 hex}. Row 0 is copied from asset directory am0
     * and row 1 from wakeup.
     */
    private final String[][] defaultModelFiles = new String[][] { { "am.dat", "664b6f97b1ef49eee85d6468bcadca81" },
            { "wakeup.dat", "0c0bc0b745c89ce056ded4d036079dfd" } };
    /**
     * Same layout as defaultModelFiles but used when the far-field flag is true. Its am.dat row is
     * copied from am1 and has its own digest.
     */
    private final String[][] altModelFiles = new String[][] { { "am.dat", "7e90673c681b177f342dc025151b1bb0" },
            { "wakeup.dat", "0c0bc0b745c89ce056ded4d036079dfd" } };
    private static WakeupModelManager instance;

    /**
     * Creates the single instance on the first call. InitTask reaches it from a new background
     * thread on each initWakeup.
     */
    public static WakeupModelManager getInstance() {
        if (instance == null) {
            instance = new WakeupModelManager();
        }
        return instance;
    }

    /**
     * * 从assets目录中复制整个文件夹内容 * 要复制的文件夹名称 * 目标地址
     */
    public static boolean copyAssetDirToFile(Context context, String originDir, String toFile) {
        boolean result = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        // 得到资产系统的对应的目录下的文件，并做拷贝工作
        try {
            FileTool.isPathValid(toFile);
            File file = new File(toFile);
            // Every asset listed in originDir is appended to the same output stream. A directory
            // holding several parts therefore produces one file whose content is the parts joined
            // in listing order.
            String[] files = context.getAssets().list(originDir);
            // 首先建立要拷贝的目标文件，然后再拷贝文件
            fileOutputStream = new FileOutputStream(file);
            // 定义一个buffer，最大10k
            byte[] buffer = new byte[10240];
            inputStream = null;
            int count = 0;
            for (int i = 0; i < files.length; i++) {
                inputStream = context.getAssets().open(originDir + "/" + files[i]);
                // read returns -1 at end of stream, which ends the loop. A partial read writes
                // only count bytes.
                while ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
            }
            // If the asset directory is empty, inputStream is still null here. The exception that
            // follows makes the method return false.
            inputStream.close();
            // Setting the streams to null after closing them keeps the finally block from closing
            // them a second time.
            inputStream = null;
            fileOutputStream.close();
            fileOutputStream = null;

            result = true;
        } catch (Exception e) {
            LogUtil.d("WakeUpModelData", "init asr model error");
            e.printStackTrace();
        } finally // 使用finally块的目的在于不管程序发生任何异常（主要是I/O异常），都要把资源关闭
        {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }

        }
        return result;
    }

    /**
     * Skips copying when the file exists and its digest matches md5. A missing file, a mismatch,
     * or forceCopy rewrites it from the assets. The path is wakeupDir + fileToSave with no
     * separator inserted, so wakeupDir is expected to end with one.
     */
    public static boolean initModelFile(Context context, String originDir, String fileToSave, String md5,
            boolean forceCopy) {
        String filePath = VuiFileLogger.wakeupDir + fileToSave;
        if (!forceCopy) {
            File file = new File(filePath);
            if (file.exists()) { // check available
                if (Md5Checker.checkMd5(md5, file)) {
                    LogUtil.e("WakeUpModelData", "checkMD5 model file " + filePath + " is ok");
                    return true;
                } else {
                    LogUtil.e("WakeUpModelData", "reset model file " + filePath);
                    return copyAssetDirToFile(context, originDir, filePath);
                }
            }
        }
        return copyAssetDirToFile(context, originDir, filePath);
    }

    /**
     * defaultSave receives recognizer.farField. false uses defaultModelFiles with am0, and true
     * uses altModelFiles with am1; both copy wakeup.dat from the wakeup directory. Returns true
     * only when every entry is valid.
     */
    public boolean initModels(Context context, boolean defaultSave) {
        boolean retVal = false;
        String originDir = "";
        String oriModelName, oriModelMD5;
        if (!defaultSave) {
            int size = defaultModelFiles.length;
            for (int i = 0; i < size; ++i) {
                oriModelName = defaultModelFiles[i][0];
                oriModelMD5 = defaultModelFiles[i][1];
                // The asset directory is chosen by row index. A row at index 2 or higher would
                // keep the directory name from the previous row.
                if (i == 0) {
                    originDir = "am0";
                } else if (i == 1) {
                    originDir = "wakeup";
                }

                retVal = initModelFile(context, originDir, oriModelName, oriModelMD5, false);
                if (!retVal) {
                    LogUtil.d("WakeUpModelData", "ModelData initModel error:" + oriModelName);
                    return false;
                }
            }
        } else {
            int size = altModelFiles.length;
            for (int i = 0; i < size; ++i) {
                oriModelName = altModelFiles[i][0];
                oriModelMD5 = altModelFiles[i][1];
                if (i == 0) {
                    originDir = "am1";
                } else if (i == 1) {
                    originDir = "wakeup";
                }

                retVal = initModelFile(context, originDir, oriModelName, oriModelMD5, false);
                if (!retVal) {
                    LogUtil.d("WakeUpModelData", "ModelData initModel error:" + oriModelName);
                    return false;
                }
            }
        }

        return true;
    }

}

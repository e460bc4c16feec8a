/*
 * Static helpers around external storage and plain files; copyFile uses isPathValid to create the
 * target's folders before it writes.
 */
package cn.gardario.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers: SD card path, parent folders, stream copy. */
public class FileTool {

    public static boolean isSDCardExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the parent folders of a file path. */
    public static boolean isPathValid(String path) {
        File parent = new File(path).getParentFile();
        // True when the path has no parent, the parent exists, or mkdirs just created it; false
        // only when creating the folders failed.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static void copyFile(InputStream in, File to) throws IOException {
        isPathValid(to.getAbsolutePath());
        FileOutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no bytes; the caller still owns and closes
            // the input stream, while the output is closed here even on failure.
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            out.close();
        }
    }
}

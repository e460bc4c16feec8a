/*
 * Mirrors a folder of the app's assets onto disk. It lists entries through AssetManager and treats
 * an entry with children as a folder to recurse into. Any other entry is streamed into a file of
 * the same name in 8 KB chunks.
 */
package com.youku.tv.app.webserver.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets to a folder on disk.
 */
public class CopyUtil {

    private final AssetManager mAssets;

    public CopyUtil(Context context) {
        mAssets = context.getAssets();
    }

    /**
     * Copies assetDir with its subfolders into destDir; existing files are replaced only when
     * overwrite is set.
     */
    public void assetsCopy(String assetDir, String destDir, boolean overwrite) throws IOException {
        File dest = new File(destDir);
        // The result of mkdirs is ignored, so an already existing folder is fine.
        dest.mkdirs();
        for (String name : mAssets.list(assetDir)) {
            String path = assetDir + "/" + name;
            File target = new File(dest, name);
            // AssetManager has no directory flag, so "has children" decides. An empty asset folder
            // therefore takes the file branch.
            String[] children = mAssets.list(path);
            if (children != null && children.length > 0) {
                assetsCopy(path, target.getPath(), overwrite);
            } else if (overwrite || !target.exists()) {
                InputStream in = mAssets.open(path);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        }
    }
}

package com.youku.multiscreen.airplay.photo.gl.photo.file;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos on the device's external storage (camera folder and below), for the photo show when
 * it does not play its bundled assets.
 */
public class GetSDCardPhotoFile {

    public static List<String> getImagePathFromSD() {
        List<String> paths = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        }
        return paths;
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, paths);
            } else {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp")) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
    }
}

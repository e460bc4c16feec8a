/*
 * Switches 3D output on and off by writing a mode keyword into a fixed sysfs config file. enable3D
 * maps the requested format to a keyword and disable3D writes the off keyword. Both go through
 * writeFile, which returns false without writing when the value is empty or the file does not
 * exist.
 */
package com.youku.lib.switch3d;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AmlogicSwitch3D implements Switch3D {

    private static final String TAG = "AmlogicSwitch3D";
    private static final String FILE_NAME = "/sys/class/amhdmitx/amhdmitx0/config";

    public AmlogicSwitch3D() {

    }

    public boolean enable3D(Format3D format3d) {
        // NONE matches neither branch and leaves value null, so writeFile returns false at once
        // without touching the file. format3d must not be null, because equals is called on it.
        String value = null;
        if (format3d.equals(Format3D.LEFT_RIGHT)) {
            value = "3dlr";
        } else if (format3d.equals(Format3D.TOP_DOWN)) {
            value = "3dtb";
        }
        boolean result = writeFile(FILE_NAME, value);
        Log.i(TAG, "enable3D result = " + result);
        return result;
    }

    public void disable3D() {
        // The write result is dropped, so the caller cannot tell whether 3D was turned off.
        writeFile(FILE_NAME, "3doff");
    }

    /**
     * open file path and write the value with BufferWriter
     *
     * @param path the file path
     * @param value the write value
     * @return boolean if write success, return true; else, return false.
     */
    private boolean writeFile(String path, String value) {
        Log.i(TAG, "file = " + path + ", value = " + value);
        boolean result = false;
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        File file = new File(path);
        // On a device without this node, nothing is created and the result is false.
        if (!file.exists()) {
            return result;
        }
        BufferedWriter os = null;
        try {
            // The 32-char buffer holds the short keyword, which reaches the file when close
            // flushes it in the finally block.
            os = new BufferedWriter(new FileWriter(file), 32);
            os.write(value);
            result = true;
        } catch (Exception e) {
            Log.i(TAG, "writeFile exception, e = " + e.toString());
            e.printStackTrace();
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}

/*
 * Collects log text into a single in-memory zip entry named log, then returns the archive
 * DES-encrypted with buildTag. Device and app fields are copied from DeviceInfo and AppInfo at
 * construction, so those must be initialized first. Call open() before writing and close() before
 * getData(), because ZipOutputStream writes the archive's closing records only on close.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipLogWriter extends BaseLogInfo {
    ByteArrayOutputStream buffer;
    public long startOffset;
    int written;
    ZipEntry zipEntry;
    ZipOutputStream zipStream = null;

    public ZipLogWriter() {
        this.deviceId = DeviceInfo.deviceId;
        this.appChannel = AppInfo.appChannel;
        this.buildTag = AppInfo.buildTag;
        this.osName = DeviceInfo.osName;
        this.packageName = AppInfo.packageName;
        this.sdkVersion = "1.6";
        this.versionName = AppInfo.versionName;
        this.startOffset = 0;
        this.buffer = new ByteArrayOutputStream();
        this.written = 0;
    }

    /**
     * A null or empty string writes nothing and returns 0, whereas the byte version returns -1
     * when the stream is closed.
     */
    public int write(String log) {
        if (TextUtils.isEmpty(log)) {
            return 0;
        }
        return write(log.getBytes());
    }

    public int write(byte[] bytes) {
        if (this.zipStream != null) {
            try {
                this.zipStream.write(bytes, 0, bytes.length);
                // Counts uncompressed bytes, which isFull compares against 131072 (128 KiB).
                this.written += bytes.length;
                return bytes.length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void open() {
        close();
        this.buffer.reset();
        this.zipStream = new ZipOutputStream(this.buffer);
        this.zipEntry = new ZipEntry("log");
        this.written = 0;
        try {
            // If the entry cannot be started, the stream is closed, so later writes return -1.
            this.zipStream.putNextEntry(this.zipEntry);
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    public void close() {
        if (this.zipStream != null) {
            try {
                this.zipStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.zipStream = null;
        }
    }

    public boolean isFull() {
        return this.written > 131072;
    }

    public byte[] getData() {
        return DesCipher.encryptBytesWithKey(this.buffer.toByteArray(), this.buildTag);
    }
}

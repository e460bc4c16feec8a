/*
 * compress turns text into UTF-8, gzip, then Base64, and uncompress undoes the three steps in
 * reverse; each returns null for null or unreadable input.
 */
package cn.gardario.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** GZIP + Base64 of text (for grammar payloads on the phone-TV channel). */
public class ZipTool {

    public static String compress(String text) {
        if (text == null) return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(text.getBytes(StandardCharsets.UTF_8));
            // Closing the gzip stream writes its trailer, so the bytes are taken only after close.
            gz.close();
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static String uncompress(String data) {
        if (data == null) return null;
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = gz.read(buf)) > 0) bos.write(buf, 0, n);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

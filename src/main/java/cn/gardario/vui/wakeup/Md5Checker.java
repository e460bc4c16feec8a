/*
 * Streams the file through MD5 in 8 KB blocks and compares the hex digest with the expected text,
 * ignoring case.
 */
package cn.gardario.vui.wakeup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** Compares a file's MD5 (lower-case hex) with an expected value. */
public class Md5Checker {

    public static boolean checkMd5(String md5, File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps a negative byte into 0..255, so (byte)-1 prints as ff.
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            // Any failure, such as a missing file, counts as a mismatch.
            return false;
        }
    }
}

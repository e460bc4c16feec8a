/*
 * DES-encrypts strings or bytes with a key derived from a string, returning strings as uppercase
 * hex. The key is built once per instance, and the static helpers create a new instance on every
 * call.
 */
package cn.gardario.proguard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    SecretKey secretKey;

    public DesCipher(String key) {
        try {
            // DESKeySpec uses the first 8 bytes of the key. A shorter key throws here and leaves
            // secretKey null, so any later encryption fails.
            this.secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encryptWithKey(String str, String key) {
        return new DesCipher(key).encryptToHex(str);
    }

    public static String toHexString(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0–255, and one-digit values get a leading
            // 0, so {0x0A, -1} becomes "0AFF".
            String tmp = Integer.toHexString(bytes[i] & 255);
            if (tmp.length() == 1) {
                result = String.valueOf(result) + "0";
            }
            result = String.valueOf(result) + tmp;
        }
        return result.toUpperCase();
    }

    public static byte[] encryptBytesWithKey(byte[] bytes, String key) {
        return new DesCipher(key).desEncrypt(bytes);
    }

    private byte[] desEncrypt(byte[] data) {
        byte[] result;
        try {
            try {
                Cipher encryptCipher = Cipher.getInstance("DES");
                // Mode 1 is Cipher.ENCRYPT_MODE, with the provider's default mode and padding. Any
                // failure is printed and yields null.
                encryptCipher.init(1, this.secretKey);
                result = encryptCipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    public String encryptToHex(String str) {
        String result = "";
        try {
            // If desEncrypt returned null, toHexString throws and the catch returns an empty
            // string.
            return toHexString(desEncrypt(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}

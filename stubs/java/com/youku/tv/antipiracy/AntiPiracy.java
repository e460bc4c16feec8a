package com.youku.tv.antipiracy;

import java.io.InputStream;

/**
 * Stand-in for the closed anti-piracy library that signs preview-video URLs with key material the
 * project does not hold. It signs nothing and reads no key: the URL is returned as given, which is
 * what the stand-in market server's play URLs need.
 */
public class AntiPiracy {
    private static String sCtype;

    public static void setCtype(String ctype) {
        sCtype = ctype;
    }

    public static String genEncyptUrl(InputStream key, String url, String sid, String vid, String token,
            String oip, String guid) throws Exception {
        return url;
    }
}

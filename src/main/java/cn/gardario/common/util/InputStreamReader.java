/*
 * Shares its simple name with java.io.InputStreamReader; importing this one fixes the charset to
 * UTF-8.
 */
package cn.gardario.common.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** UTF-8 reader over a stream; the second argument (a buffer hint) is not used. */
public class InputStreamReader extends java.io.InputStreamReader {
    public InputStreamReader(InputStream in, int hint) {
        super(in, StandardCharsets.UTF_8);
    }
}

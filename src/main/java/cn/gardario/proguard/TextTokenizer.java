/*
 * Reduces a text to a single search key. If the text holds any ideograph from U+4E00 to U+9FA5,
 * all runs of ASCII or full-width letters and digits, ideographs, dots and at signs are joined
 * without separators. Otherwise, runs of the same characters plus whitespace, without ideographs,
 * are joined. The result holds at most one key, and null input gives an empty list.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text Tokenizer.
 *
 * This class keeps the letters, digits and Chinese characters of a text
 * and joins them into one key.
 */
public class TextTokenizer {
    private Pattern wordPattern = Pattern
            .compile("([a-z\uff41-\uff5aA-Z\uff21-\uff3a\uff10-\uff190-9\u4e00-\u9fa5\\.\uff0e@\uff20]+)");

    private Pattern nonChinesePattern = Pattern.compile("([a-z\uff41-\uff5aA-Z\uff21-\uff3a\uff10-\uff190-9\\.\uff0e@\uff20\\s]+)");
    private Pattern chinesePattern = Pattern.compile(".*[\u4e00-\u9fa5]+.*");

    private boolean containsChinese(String text) {
        Matcher matcher = chinesePattern.matcher(text);
        return matcher.find();
    }

    private List<String> keepWordChars(String text) {
        String total = new String();
        List<String> list = new ArrayList<String>();

        Matcher matcher = wordPattern.matcher(text);
        String match;
        while (matcher.find()) {
            match = matcher.group();
            total += match;
        }

        // The joined string is added even when empty, so text with no matching characters yields
        // one empty key.
        list.add(total);
        return list;
    }

    private List<String> keepNonChineseChars(String text) {
        List<String> list = new ArrayList<String>();
        String  total = new String();
        Matcher matcher = nonChinesePattern.matcher(text);
        String match;
        while (matcher.find()) {
            match = matcher.group();
            total += match;
        }
        // Drops a result made only of whitespace, such as "  ". An empty total still passes,
        // because \s+ needs at least one character.
        if (!Pattern.compile("\\s+").matcher(total).matches()) {
            list.add(total);
        }
        return list;
    }

    /**
     * Get the keys from the original text.
     */
    public List<String> tokenize(String text) {
        if (text == null) {
            return new ArrayList<String>();
        } else if (containsChinese(text)) {
            return keepWordChars(text);
        } else {
            return keepNonChineseChars(text);
        }
    }
}

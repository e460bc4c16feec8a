/*
 * Stateless text helpers: formatString fills numbered placeholders, delChar strips separators and
 * passes the rest to wordToNumberString to turn spoken Chinese digits into a dial string, and
 * Dikaerji expands lists of choices into every combination.
 */
package cn.gardario.common;

import java.util.ArrayList;
import java.util.List;

/** String helpers of the speech SDK: {n} templates, spoken numbers, Cartesian products. */
public class DataTool {

    /** Replaces {0}, {1}, ... literally; a single List argument supplies the values in order. */
    public static String formatString(String format, Object... args) {
        if (format == null) return null;
        // A lone List is spread, so a list of "a" and "b" fills "{0}-{1}" as "a-b"; placeholders
        // without a matching argument stay as written.
        if (args != null && args.length == 1 && args[0] instanceof List) {
            args = ((List<?>) args[0]).toArray();
        }
        String result = format;
        for (int i = 0; args != null && i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    /**
     * Drops the separators (spaces, punctuation, dashes) of a spoken or typed text; a text that is
     * then all digits, spoken (一三八) or written, comes back as Arabic digits ("138-0013 8000" gives
     * "13800138000"), any other text as it is without separators ("张三。" gives "张三").
     */
    public static String delChar(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Chinese characters count as letters and are kept; a plus survives only as the first
            // kept character, so "1+1" gives "11".
            if (Character.isLetterOrDigit(c) || (c == '+' && sb.length() == 0)) sb.append(c);
        }
        String digits = wordToNumberString(sb.toString());
        // The digit form is used only if every character became an ASCII digit: "一三八" gives "138",
        // but "张三" stays "张三".
        return digits.matches("\\+?[0-9]+") ? digits : sb.toString();
    }

    private static final String CN_DIGITS = "零一二三四五六七八九";

    /** Turns Chinese digits (一二三, 幺, 两) into Arabic digits, one for one. */
    public static String wordToNumberString(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int d = CN_DIGITS.indexOf(c);
            // These three are not in CN_DIGITS, so they are mapped here; characters that are no
            // digit pass through unchanged.
            if (c == '幺') d = 1;
            if (c == '两') d = 2;
            if (c == '〇') d = 0;
            sb.append(d >= 0 ? (char) ('0' + d) : c);
        }
        return sb.toString();
    }

    /** Cartesian product of lists: each row holds one element of every list. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList Dikaerji(ArrayList lists) {
        ArrayList<ArrayList> rows = new ArrayList<ArrayList>();
        // Starting from one empty row, each list multiplies the rows: [[a,b],[1,2]] gives [a,1],
        // [a,2], [b,1], [b,2]; an empty inner list leaves no rows.
        rows.add(new ArrayList());
        for (Object o : lists) {
            List choices = (List) o;
            ArrayList<ArrayList> next = new ArrayList<ArrayList>();
            for (ArrayList row : rows) {
                for (Object c : choices) {
                    ArrayList r = new ArrayList(row);
                    r.add(c);
                    next.add(r);
                }
            }
            rows = next;
        }
        return rows;
    }
}

/*
 * Holds a shared character-to-readings table filled by init and spells text one character at a
 * time through spell, which takes the first reading; getWordSpell1 reuses the full spelling of
 * getNameSpell1. Before init every character spells as itself.
 */
package cn.gardario.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Chinese character to pinyin, from the asset un2py.mg: lines "字 pin1,pin2" (first reading is the
 * usual one). Characters not in the table stand for themselves (lower case).
 */
public class PinyinConverter {
    private static final HashMap<Character, String[]> TABLE = new HashMap<Character, String[]>();

    public static void init(InputStream in) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.trim().split("\\s+");
                // Only lines whose first token is a single character are kept; readings are split
                // on commas, and a repeated character keeps its last line.
                if (p.length >= 2 && p[0].length() == 1) TABLE.put(p[0].charAt(0), p[1].split(","));
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String spell(char c) {
        String[] v = TABLE.get(c);
        return v == null ? String.valueOf(Character.toLowerCase(c)) : v[0];
    }

    /** Name spelling: [0] full pinyin joined by spaces, [1] initials. */
    public static String[] getNameSpell1(String name) {
        if (name == null) return null;
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String s = spell(name.charAt(i));
            // Characters that spell to blank text, such as spaces, add neither a separator nor an
            // initial; an empty name gives two empty strings.
            if (s.trim().length() == 0) continue;
            if (full.length() > 0) full.append(' ');
            full.append(s);
            // The initial is the first letter of each spelling: with readings zhang and san, "张三"
            // gives "zhang san" and "zs".
            initials.append(s.charAt(0));
        }
        return new String[] {full.toString(), initials.toString()};
    }

    /**
     * Word spelling: the spellings of the whole word, [0] its first readings joined by spaces
     * ("优酷" gives "you ku"; one character gives its pinyin); null for an empty word.
     */
    public static String[] getWordSpell1(String word) {
        if (word == null || word.length() == 0) return null;
        return new String[] {getNameSpell1(word)[0]};
    }
}

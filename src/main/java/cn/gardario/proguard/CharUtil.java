/*
 * Turns pinyin text into a short string of code characters for matching. Each known initial and
 * final is registered to its own char in one block: 512 marks a missing initial, 513–535 are the
 * 23 initials and 536–568 are the 33 finals. encodePinyin splits each syllable into an initial and
 * a final and replaces each part with its code. Parts it does not know are kept as raw letters.
 * linkSimilar records pairs of codes that count as interchangeable, and areSimilar queries them.
 * isInitialCode tests whether a char lies in this code block.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CharUtil {

    /**
     * Maps each initial or final string to its code; pinyinByCode is the reverse. These maps must
     * stay declared above the static block and the code fields, because static initializers run in
     * text order and registerCode would otherwise find null maps.
     */
    private static final Map codeByPinyin = new HashMap(76);
    private static final Map pinyinByCode = new HashMap(76);
    /**
     * Maps a code to the list of codes treated as similar to it; linkSimilar fills it in both
     * directions.
     */
    private static final Map similarCodes = new HashMap(35);
    /**
     * Syllables that are encoded with no initial at all.
     */
    private static final Set standaloneSyllables = new HashSet(14);
    /**
     * Used only by toCodeChar.
     */
    private static final Character CODE_BASE = 1024;
    private static final Character CODE_START = Character.valueOf((char) 512);
    private static Map codeCache = new HashMap();

    private static void initStandalone() {
        CharUtil.standaloneSyllables.add("a");
        CharUtil.standaloneSyllables.add("ai");
        CharUtil.standaloneSyllables.add("an");
        CharUtil.standaloneSyllables.add("ang");
        CharUtil.standaloneSyllables.add("ao");
        CharUtil.standaloneSyllables.add("e");
        CharUtil.standaloneSyllables.add("en");
        CharUtil.standaloneSyllables.add("er");
        CharUtil.standaloneSyllables.add("o");
        CharUtil.standaloneSyllables.add("ou");
    }

    /**
     * A later registration of the same string overwrites its forward entry.
     */
    private static void registerCode(String s, int code) {
        Character nodeA = (char) code;

        CharUtil.codeByPinyin.put(s, nodeA);
        CharUtil.pinyinByCode.put(nodeA, s);
    }

    /**
     * Links in both directions, so l–n answers true either way round; links are not transitive,
     * which is why l–n, r–l and n–r are each listed. Linking the same pair twice adds duplicate
     * list entries.
     */
    private static void linkSimilar(String pinyin1, String pinyin2) {
        Character first = (Character) CharUtil.codeByPinyin.get(pinyin1);
        Character second = (Character) CharUtil.codeByPinyin.get(pinyin2);
        ArrayList apps1 = (ArrayList) CharUtil.similarCodes.get(first);

        if (apps1 == null) {
            apps1 = new ArrayList();
            CharUtil.similarCodes.put(first, apps1);
        }

        apps1.add(second);

        ArrayList appsC2 = (ArrayList) CharUtil.similarCodes.get(second);
        if (appsC2 == null) {
            appsC2 = new ArrayList();
            CharUtil.similarCodes.put(second, appsC2);
        }
        appsC2.add(first);
    }

    /**
     * The range 512 up to limitCode (569, exclusive) holds the zero marker, initials and finals
     * alike, so a final such as "ang" (555) also passes.
     */
    public static boolean isInitialCode(char c) {
        return c >= CODE_START.charValue() && c < CharUtil.limitCode.charValue();
    }

    /**
     * Only linked pairs give true; a code is not similar to itself unless it was linked to itself.
     */
    public static boolean areSimilar(char ca, char cb) {
        ArrayList similars = (ArrayList) CharUtil.similarCodes.get(ca);

        return (similars == null) ? false : similars.contains(Character.valueOf(cb));
    }

    /**
     * Shifts the char up by 1024, e.g. 'a' (97) becomes 1121.
     */
    public static Character toCodeChar(char c) {
        return (char) (CODE_BASE + c);
    }

    /**
     * Example: "Zhang San" is lowercased and split into "zhang" and "san", which become zh 527,
     * ang 555, s 533 and an 551, four chars in all. Repeated spaces produce empty pieces, and
     * these are skipped.
     */
    public static String encodePinyin(String pinyin) {
        String lowercase = pinyin.toLowerCase();
        StringBuilder sb = new StringBuilder();
        String[] syllables = lowercase.split(" ");

        for (String syllable : syllables) {
            if (syllable.isEmpty()) {
                continue;
            }
            sb.append(encodeSyllable(syllable));
        }
        return sb.toString();
    }

    /**
     * Unknown parts are appended as raw letters, e.g. "xyz" gives the code for x (526) followed by
     * "yz".
     */
    protected static String encodeSyllable(String syllable) {
        StringBuilder builder = new StringBuilder();
        String[] initialFinal = splitInitialFinal(syllable);

        // A standalone syllable gets the zero marker (512) in the initial slot, e.g. "an" becomes
        // 512 then 551, so it still takes two codes.
        if ("".equals(initialFinal[0])) {
            builder.append(CharUtil.zeroCode);
        } else {
            Character nodeA = (Character) codeByPinyin.get(initialFinal[0]);
            if (nodeA != null) {
                builder.append(nodeA);
            } else {
                builder.append(initialFinal[0]);
            }
        }

        String s = initialFinal[1];
        Character nodeB = (Character) codeByPinyin.get(s);
        if (nodeB != null) {
            builder.append(nodeB);
        } else {
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * Registers the 23 initials on consecutive codes; with start 513, b is 513 and w is 535. It
     * returns 536, one past the last code, which becomes the first final code. It then links the
     * similar initials.
     */
    private static Character assignInitialCodes(int start) {
        char nc = (char) start;

        registerCode("b", nc);
        nc = (char) (nc + 1);
        registerCode("p", nc);
        nc = (char) (nc + 1);
        registerCode("m", nc);
        nc = (char) (nc + 1);
        registerCode("f", nc);
        nc = (char) (nc + 1);
        registerCode("d", nc);
        nc = (char) (nc + 1);
        registerCode("t", nc);
        nc = (char) (nc + 1);
        registerCode("n", nc);
        nc = (char) (nc + 1);
        registerCode("l", nc);
        nc = (char) (nc + 1);
        registerCode("g", nc);
        nc = (char) (nc + 1);
        registerCode("k", nc);
        nc = (char) (nc + 1);
        registerCode("h", nc);
        nc = (char) (nc + 1);
        registerCode("j", nc);
        nc = (char) (nc + 1);
        registerCode("q", nc);
        nc = (char) (nc + 1);
        registerCode("x", nc);
        nc = (char) (nc + 1);
        registerCode("zh", nc);
        nc = (char) (nc + 1);
        registerCode("ch", nc);
        nc = (char) (nc + 1);
        registerCode("sh", nc);
        nc = (char) (nc + 1);
        registerCode("r", nc);
        nc = (char) (nc + 1);
        registerCode("z", nc);
        nc = (char) (nc + 1);
        registerCode("c", nc);
        nc = (char) (nc + 1);
        registerCode("s", nc);
        nc = (char) (nc + 1);
        registerCode("y", nc);
        nc = (char) (nc + 1);
        registerCode("w", nc);

        linkSimilar("l", "n");
        linkSimilar("r", "l");
        linkSimilar("n", "r");
        linkSimilar("f", "h");
        linkSimilar("z", "zh");
        linkSimilar("c", "ch");
        linkSimilar("s", "sh");
        return Character.valueOf((char) (nc + 1));
    }

    /**
     * Returns {initial, final}. The initial is empty for a standalone syllable, two chars for
     * zh/ch/sh, and one char otherwise, e.g. "shi" gives {"sh","i"}, "yi" gives {"y","i"} and
     * "eng" (not standalone) gives {"e","ng"}. Null or empty input returns two nulls.
     */
    private static String[] splitInitialFinal(String syllable) {
        String[] firstAndFinal = new String[2];

        if ((syllable == null) || (syllable.equals(""))) {
            return firstAndFinal;
        }

        int index = 2;

        if (isStandalone(syllable)) {
            firstAndFinal[0] = "";
            index = 0;
        } else {
            if (!(syllable.startsWith("zh")) && !(syllable.startsWith("ch")) && !(syllable.startsWith("sh")))
                index = 1;
            firstAndFinal[0] = syllable.substring(0, index);
        }

        firstAndFinal[1] = syllable.substring(index);
        return firstAndFinal;
    }

    private static boolean isStandalone(String syllable) {
        return CharUtil.standaloneSyllables.contains(syllable);
    }

    /**
     * Registers the 33 finals on 536–568, links the similar ones, and returns 569.
     */
    private static Character assignFinalCodes(int start) {
        char nc = (char) start;

        registerCode("a", nc);
        nc = (char) (nc + 1);
        registerCode("o", nc);
        nc = (char) (nc + 1);
        registerCode("e", nc);
        nc = (char) (nc + 1);
        registerCode("i", nc);
        nc = (char) (nc + 1);
        registerCode("u", nc);
        nc = (char) (nc + 1);
        registerCode("v", nc);
        nc = (char) (nc + 1);
        registerCode("ai", nc);
        nc = (char) (nc + 1);
        registerCode("ei", nc);
        nc = (char) (nc + 1);
        registerCode("ui", nc);
        nc = (char) (nc + 1);
        registerCode("ao", nc);
        nc = (char) (nc + 1);
        registerCode("ou", nc);
        nc = (char) (nc + 1);
        registerCode("iu", nc);
        nc = (char) (nc + 1);
        registerCode("ie", nc);
        nc = (char) (nc + 1);
        registerCode("ue", nc);
        nc = (char) (nc + 1);
        registerCode("er", nc);
        nc = (char) (nc + 1);
        registerCode("an", nc);
        nc = (char) (nc + 1);
        registerCode("en", nc);
        nc = (char) (nc + 1);
        registerCode("in", nc);
        nc = (char) (nc + 1);
        registerCode("un", nc);

        nc = (char) (nc + 1);
        registerCode("ang", nc);
        nc = (char) (nc + 1);
        registerCode("eng", nc);
        nc = (char) (nc + 1);
        registerCode("ing", nc);
        nc = (char) (nc + 1);
        registerCode("ong", nc);
        nc = (char) (nc + 1);
        registerCode("ia", nc);
        nc = (char) (nc + 1);
        registerCode("ua", nc);
        nc = (char) (nc + 1);
        registerCode("uo", nc);
        nc = (char) (nc + 1);
        registerCode("uai", nc);
        nc = (char) (nc + 1);
        registerCode("iao", nc);
        nc = (char) (nc + 1);
        registerCode("ian", nc);
        nc = (char) (nc + 1);
        registerCode("iang", nc);
        nc = (char) (nc + 1);
        registerCode("uan", nc);
        nc = (char) (nc + 1);
        registerCode("uang", nc);
        nc = (char) (nc + 1);
        registerCode("iong", nc);

        linkSimilar("an", "ang");
        linkSimilar("ian", "iang");
        linkSimilar("uan", "uang");
        linkSimilar("en", "eng");
        linkSimilar("in", "ing");
        linkSimilar("ong", "iong");
        return Character.valueOf((char) (nc + 1));
    }

    static {
        initStandalone();
    }

    /**
     * Each code field depends on the one before it being assigned, so this order must stay: zero
     * marker 512, initials from 513, finals from 536, and the limit 569.
     */
    private static final Character startCode = CharUtil.CODE_START;
    private static final Character zeroCode = startCode;
    private static final Character initialEndCode = assignInitialCodes(zeroCode.charValue() + 1);
    private static final Character finalStartCode = initialEndCode;
    private static final Character finalEndCode = assignFinalCodes(finalStartCode.charValue());

    private static final Character limitCode = finalEndCode;

}

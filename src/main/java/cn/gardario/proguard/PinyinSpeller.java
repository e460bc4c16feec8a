package cn.gardario.proguard;

import cn.gardario.common.PinyinConverter;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * Retrieves Pinyin string from input chars.
 * 
 * This class is used for generated the Chinese Pinyin.
 */
public class PinyinSpeller {

    private static PinyinSpeller instance = new PinyinSpeller();

    private PinyinSpeller() {
    }

    public static PinyinSpeller getInstance() {
        return instance;
    }

    private ArrayList<String> spellChar(char ch) {
        ArrayList<String> spells = new ArrayList<String>();
        // only the first spelling of the character is used
        String[] allSpells = PinyinConverter.getWordSpell1(String.valueOf(ch));
        String[] chineseSpells = (allSpells == null || allSpells.length == 0) ? null : new String[] {allSpells[0]};
        if (chineseSpells == null || chineseSpells.length == 0) {
            spells = new ArrayList<String>();
            spells.add(String.valueOf(CharUtil.toCodeChar(ch)));
        } else {
            spells = uniqueSpells(chineseSpells);
        }

        return spells;
    }

    private ArrayList<String> uniqueSpells(String[] chineseSpells) {
        ArrayList<String> uniqueSpells = new ArrayList<String>();
        for (String chineseSpell : chineseSpells) {
            if (!uniqueSpells.contains(chineseSpell)) {
                uniqueSpells.add(chineseSpell);
            }
        }
        return uniqueSpells;
    }

    /**
     * Does nothing when either list is null.
     */
    private void addAllSpells(ArrayList<String> toSpells, ArrayList<String> fromSpells) {
        if ((toSpells == null) || (fromSpells == null)) {
            return;
        }
        for (String fromSpell : fromSpells) {
            toSpells.add(fromSpell);
        }
    }

    // convert full-width characters to half-width ones
    public static String toHalfWidth(String text) {
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // 12288 is the full-width space.
            if (charArray[i] == 12288) { // space
                charArray[i] = ' ';
            } else if (charArray[i] >= 65281 && charArray[i] <= 65374) {
                charArray[i] -= 65248;
            }
        }
        return new String(charArray);
    }

    /**
     * Builds every pairing of the two lists joined by a space, so the size is the product of the
     * two sizes.
     */
    private ArrayList<String> combineSpells(ArrayList<String> spells1, ArrayList<String> spells2) {
        ArrayList<String> combinedSpells = new ArrayList<String>();
        for (String spell1 : spells1) {
            Iterator<String> iterator = spells2.iterator();
            while (iterator.hasNext()) {
                combinedSpells.add(spell1 + " " + iterator.next());
            }
        }

        return combinedSpells;
    }

    /**
     * Retrieve Pinyin from input chars.
     * If more chars are input, there will be more
     * characters returned, separated by white space. e.g.: pin yin.
     * 
     * @param text The original keyword.
     * @return It returns the PinYin.
     */
    public ArrayList<String> expandPinyin(String text) {
        ArrayList<String> combinedSpellList = new ArrayList<String>();
        if (text != null) {
            text = toHalfWidth(text.trim());
        }

        if (text != null && text.length() > 0) {
            // there is at least one character
            addAllSpells(combinedSpellList, spellChar(text.charAt(0)));

            // With one spelling per character the list stays at one entry, e.g. "拼音" gives one
            // "pin yin" style string.
            for (int i = 1; i < text.length(); i++) {
                combinedSpellList = combineSpells(combinedSpellList, spellChar(text.charAt(i)));
            }
        }

        return combinedSpellList;
    }
}

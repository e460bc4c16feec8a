package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the rest of the original key after its surnames.
 */
public class SuffixExtractor {

    /**
     * Delete each surname from the start of the original key.
     * Add the rest of name to the suffix list when it has at least two characters.
     */
    public List<String> getRemainders(String chineseWord) {
        // Words under two characters give no remainders.
        if (chineseWord.length() < 2) {
            return new ArrayList<String>();
        }
        SurnameLookup surnameLookup = SurnameLookup.getInstance();
        List<String> surnames = surnameLookup.findSurnames(chineseWord);
        List<String> remainders = new ArrayList<String>();
        for (String surname : surnames) {
            String remainder = chineseWord.substring(surname.length());
            // Remainders shorter than two characters are dropped, so a two-character name with a
            // one-character surname adds nothing.
            if (remainder.length() >= 2) {
                remainders.add(remainder);
            }
        }
        return remainders;
    }

    /**
     * Concatenates remainders for all keys; duplicates are kept here.
     */
    public List<String> getAllRemainders(List<String> keyList) {
        List<String> resultList = new ArrayList<String>();
        for (String key : keyList) {
            resultList.addAll(getRemainders(key));
        }
        return resultList;
    }
}

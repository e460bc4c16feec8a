package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * gets a list of search keys from the original key.
 */
public class SearchKeyExtractor {

    private final int maxLength = 100;

    /**
     * Collects the tokenized key, the Chinese words and their surname-less remainders of every
     * line, without duplicates.
     */
    public ArrayList<String> extractKeys(String[] text) {
        Set<String> keySet = new HashSet<String>();
        for (String line : text) {
            // ignoring very long keys
            if (line.length() > maxLength) {
                continue;
            }

            TextTokenizer textTokenizer = new TextTokenizer();
            ChineseWordSplitter chineseWordSplitter = new ChineseWordSplitter();
            SuffixExtractor suffixExtractor = new SuffixExtractor();

            // add the tokenized key
            List<String> newKeyList = textTokenizer.tokenize(line);
            SetUtil.addAllIfAbsent(newKeyList, keySet);

            // add Chinese Words
            List<String> chineseWords = chineseWordSplitter.splitChineseWords(line);
            SetUtil.addAllIfAbsent(chineseWords, keySet);

            // add the Chinese words without their surnames
            List<String> suffix = suffixExtractor.getAllRemainders(chineseWords);
            SetUtil.addAllIfAbsent(suffix, keySet);
        }

        // The result order follows the hash set, so it is not the input order.
        ArrayList<String> resultList = SetUtil.toList(keySet);
        return resultList;
    }
}

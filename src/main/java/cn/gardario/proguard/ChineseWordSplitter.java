package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chinese word splitter.
 * 
 * This class can split a sentence into a list of Chinese word.
 */
public class ChineseWordSplitter {

    /**
     * Matches runs of at least two Chinese characters; single characters are never returned.
     */
    private final String chineseRunRegex = "([一-龥]{2,})";
    private List<String> findChineseRuns(String line) {
        Matcher matcher = Pattern.compile(chineseRunRegex).matcher(line);
        List<String> list = new ArrayList<String>();
        String matchChineseRun;
        while (matcher.find()) {
            matchChineseRun = matcher.group();
            list.add(matchChineseRun);
        }
        return list;
    }

    /**
     * Split a sentence into a list of Chinese words.
     *
     * @param line The sentence to split.
     * @return It returns the list of Chinese words that are split from the sentence.
     */
    public List<String> splitChineseWords(String line) {
        if (line == null) {
            return new ArrayList<String>();
        }
        List<String> chineseRunList = new ArrayList<String>();
        // Runs are also taken with spaces as separators, so "周 杰伦" gives "杰伦" here and "周杰伦"
        // below.
        if (line.contains(" ")) {
            String replacedLine = line.replaceAll("(\\s)", ",");
            chineseRunList.addAll(findChineseRuns(replacedLine));
        }

        // remove all white spaces
        line = line.replaceAll("\\s", "");
        chineseRunList.addAll(findChineseRuns(line));
        return chineseRunList;
    }
}

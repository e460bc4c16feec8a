/*
 * Finds the names whose pinyin best matches a Chinese query. addEntry encodes each name's pinyin
 * with CharUtil, records its code count in syllableCounts and files it in one of ten TrieNode
 * buckets by that count. searchFull expands the query's characters into pinyin readings and
 * searches every non-empty bucket through a shared MatchState. It adjusts and converts costs to
 * scores, sorts them, and keeps those above a threshold, up to topN. Entries must be added before
 * searching.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PinyinMatcher {

    /**
     * The three range fields below are computed from 2.5 at construction (0.3, 0.4 and 0.7), so
     * assigning scaleFactor later does not change them.
     */
    public double scaleFactor = 2.5D;
    private final double 范围下限 = 0.75D / this.scaleFactor;
    private final double 范围步长 = 1.0D / this.scaleFactor;
    public final double 范围上限 = 1.0D - this.范围下限;
    private final TrieNode rootNode = new TrieNode();
    private final ScoreTable weights = Presets.SCORE_TABLE;
    private final EditCostModel penalties = new EditCostModel(-0.25D, -1.0D, -0.125D, -0.5D);
    /**
     * Buckets 0–8 hold names with that many codes; bucket 9 holds every other count.
     */
    private TrieNode[] levelNodes = new TrieNode[10];
    private final HashMap syllableCounts = new HashMap();

    // Debug output hook; does nothing.
    private static void log(String message) {
    }

    /**
     * A level outside 0–8 maps to 9, e.g. a name with 12 codes. With build set, a missing bucket
     * is created.
     */
    private TrieNode nodeAt(int level, boolean build) {
        if ((level < 0) || (level >= 9))
            level = 9;
        TrieNode node = this.levelNodes[level];
        if ((node == null) && (build)) {
            node = new TrieNode();
            this.levelNodes[level] = node;
        }
        return node;
    }

    /**
     * Searches each bucket in turn with the same state; LinkedHashSet keeps first-seen order and
     * drops repeated matches.
     */
    private Set collectCandidates(MatchState state, String equal) {
        Set candidates = new LinkedHashSet();
        int equalLen = equal.length();

        for (int c = 0; c <= 9; c++) {
            if (applyLevel(state, equalLen, c))
                candidates.addAll(state.search(equal).getMatches());
        }
        return candidates;
    }

    private boolean applyLevel(MatchState state, int length, int level) {
        TrieNode node = this.levelNodes[level];

        if (node != null) {
            // The cost cap is scaleFactor, raised by a quarter for each level above the query
            // length, e.g. length 4, bucket 6 and 2.5 give 3.0.
            state.setMaxCost(level <= length ? this.scaleFactor : this.scaleFactor - (level - length) * -1.0D * 1.0D / 4.0D);

            state.setDictionary(node);
            return true;
        }

        return false;
    }

    /**
     * Names are compared case-insensitively.
     */
    private boolean containsName(List list, String firstKey) {
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            PinyinMatchResult pinyinMatchResult = (PinyinMatchResult) iterator.next();

            if (pinyinMatchResult.name.equalsIgnoreCase(firstKey)) {

                return true;
            }

        }
        return false;
    }

    public List search(String query) {
        return searchFull(query, true, 5);
    }

    public List searchTop(String query, int topN) {
        return searchFull(query, true, topN);
    }

    /**
     * Counts chars in CharUtil's code block, e.g. encoded "zhang san" gives 4; raw letters are not
     * counted.
     */
    public int countInitialChars(String encoded) {
        int ret = 0;
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            if (!(CharUtil.isInitialCode(c))) {
                continue;
            }
            ret++;
        }
        return ret;
    }

    public List searchFull(String str, boolean performRange, int topN) {

        List doneSearch = new ArrayList();

        // Keeps only chars from 一 to 龥; a query without them returns an empty list.
        String hanzis = str.replaceAll("[^一-龥]", "");
        if ((hanzis == null) || (hanzis.equals(""))) {
            return doneSearch;
        }
        // Each reading is matched separately, so a name can be scored once per reading; filterOut
        // keeps only its first, best entry.
        List pinyinList = PinyinSpeller.getInstance().expandPinyin(hanzis);
        Iterator itpinyinList = pinyinList.iterator();
        while (itpinyinList.hasNext()) {
            String pinyin = (String) itpinyinList.next();
            System.out.println("....:" + pinyin);
        }
        List matchResults = new ArrayList();

        log("query's pinyin list: " + pinyinList + " of " + hanzis);
        MatchState state = new MatchState(this.rootNode, this.weights, this.penalties, this.scaleFactor);

        Iterator itpinyinListfor = pinyinList.iterator();
        while (itpinyinListfor.hasNext()) {
            String pinyinforOne = (String) itpinyinListfor.next();
            String pinyin = CharUtil.encodePinyin(pinyinforOne);
            log("before chunking pinyin: " + pinyinforOne);

            Set candidates = collectCandidates(state, pinyin);
            log("after chunking");

            Iterator itcadidates = candidates.iterator();

            int initials = countInitialChars(pinyin);
            while (itcadidates.hasNext()) {
                Match match = (Match) itcadidates.next();

                String name = match.getText();
                double cost = match.getCost();
                log(name + " @ " + cost);

                int nameSize = ((Integer) this.syllableCounts.get(name)).intValue();
                // A query with fewer codes than the name lowers the cost by 0.875 per missing
                // code, e.g. 4 against 6 turns 2.0 into 0.25.
                if (initials < nameSize) {
                    double modifier = (nameSize - initials) * -0.875D;
                    cost += modifier;
                    log("after sub-string adjust: " + cost);
                }
                if(cost<scaleFactor)
                {
                	// Cost 0.5 with scale 2.5 gives 0.8; an adjusted cost below zero gives a score
                	// above 1.
                	double score = 1.0D - cost * 1.0D / this.scaleFactor;
                
                	matchResults.add(new PinyinMatchResult(name,score));
                }
                
            }
        }

        Collections.sort(matchResults, new ScoreComparator(PinyinMatcher.this));

        // The threshold starts at 0.7 and, with performRange, drops by 0.4 until it is at or below
        // the top score, e.g. top 0.5 gives 0.3 and top 0.2 gives -0.1. Without performRange it
        // stays 0.7.
        double de = 1.0D - this.范围下限;

        if ((performRange) && (matchResults.size() > 0)) {
            double topScore = ((PinyinMatchResult) matchResults.get(0)).score;

            for (; topScore < de; de -= this.范围步长)
                ;
        }
        Iterator itResult = matchResults.iterator();
        filterOut(doneSearch, topN, itResult, de);
        return doneSearch;
    }

    // Copies results scoring at least de into done, skipping names already there.
    private void filterOut(List done, int topN, Iterator itResult, double de) {
        while (itResult.hasNext()) {
            PinyinMatchResult r = (PinyinMatchResult) itResult.next();
            if (containsName(done, r.name)) {
                continue;
            }
            if (r.score < de) {
                // Results are sorted by descending score, so the first score below the threshold
                // ends the scan; a topN of -1 means no limit.
                break;
            }
            done.add(r);
            if ((done.size() >= topN) && (topN != -1))
                break;
        }
    }

    /**
     * The key keeps only the CJK chars of hanzi, while the count comes from the encoded pinyin; a
     * later call with the same key overwrites the count.
     */
    public void addEntry(String hanzi, String pinyin) {
        String key = hanzi.replaceAll("[^一-龥]", "");
        String encoded = CharUtil.encodePinyin(pinyin);
        int initialCount = countInitialChars(encoded);
        this.syllableCounts.put(key, Integer.valueOf(initialCount));
        PinyinEntry entry = new PinyinEntry(encoded, key);

        TrieNode node = nodeAt(initialCount, true);
        node.add(entry);
    }

}

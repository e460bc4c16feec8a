/*
 * search seeds the first row of the edit-distance table, then collect walks the trie depth-first,
 * deriving each child's row from its parent's, so words sharing a prefix share the work. A branch
 * is cut once every cell of its row exceeds maxCost, which is sound because costs are never
 * negative.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Weighted edit-distance search of a query over a pinyin trie: every word whose encoding is within
 * the maximum cost of the query is a match. The cost of an operation is the negated penalty of the
 * cost model times the score table's scale; equal characters cost the advance penalty.
 */
final class MatchState {
    private TrieNode dictionary;
    private final ScoreTable table;
    private final CostModel costs;
    private double maxCost;

    MatchState(TrieNode root, ScoreTable table, CostModel costs, double maxCost) {
        this.dictionary = root;
        this.table = table;
        this.costs = costs;
        this.maxCost = maxCost;
    }

    void setMaxCost(double maxCost) {
        this.maxCost = maxCost;
    }

    void setDictionary(TrieNode dictionary) {
        this.dictionary = dictionary;
    }

    /** The matches of one search. */
    static final class Result {
        private final ArrayList<Match> matches = new ArrayList<Match>();

        Collection<Match> getMatches() {
            return matches;
        }
    }

    private double cost(double penalty) {
        // A penalty of -2 at scale 1 costs 2; NEGATIVE_INFINITY becomes positive infinity, so that
        // path never fits maxCost.
        return -penalty * table.scale;
    }

    Result search(String query) {
        Result result = new Result();
        int n = query.length();
        double[] row = new double[n + 1];
        row[0] = 0;
        // row[i] is the cost of skipping the first i query characters against the empty prefix:
        // with delete penalties of -1, "ab" gives {0, 1, 2}.
        for (int i = 1; i <= n; i++) row[i] = row[i - 1] + cost(costs.deleteCost(query.charAt(i - 1)));
        collect(dictionary, row, query, result);
        return result;
    }

    private void collect(TrieNode node, double[] row, String query, Result result) {
        int n = query.length();
        if (row[n] <= maxCost) {
            // row[n] is the whole query against this node's prefix, so every word stored here
            // matches at that cost; the root counts too.
            for (PinyinEntry e : node.entries) result.matches.add(new Match(e.word, row[n]));
        }
        double min = Double.POSITIVE_INFINITY;
        for (double v : row) min = Math.min(min, v);
        if (min > maxCost) return;
        for (Map.Entry<Character, TrieNode> child : node.children.entrySet()) {
            char c = child.getKey();
            double[] next = new double[n + 1];
            next[0] = row[0] + cost(costs.insertCost(c));
            for (int i = 1; i <= n; i++) {
                char q = query.charAt(i - 1);
                double sub = q == c ? cost(costs.advanceCost(c)) : cost(costs.substitutionCost(q, c));
                // Query "ab", row {0,1,2}, child 'a', advance 0, insert, delete and substitution
                // -1: next is {1, 0, 1}, so the prefix "a" matches at cost 1.
                next[i] = Math.min(row[i - 1] + sub,
                        Math.min(row[i] + cost(costs.insertCost(c)), next[i - 1] + cost(costs.deleteCost(q))));
            }
            collect(child.getValue(), next, query, result);
        }
    }
}

/*
 * Orders match results by descending score, so the best result sorts first; equal scores compare
 * as 0.
 */
package cn.gardario.proguard;

import java.util.Comparator;

final class ScoreComparator implements Comparator {
    final PinyinMatcher matcher;

    ScoreComparator(PinyinMatcher matcher) {
        this.matcher = matcher;
    }

    public int compareScores(PinyinMatchResult r1, PinyinMatchResult r2) {
        return r1.score > r2.score ? -1 : r1.score < r2.score ? 1 : 0;

    }

    @Override
    public int compare(Object r1, Object r2) {
        return compareScores((PinyinMatchResult) r1, (PinyinMatchResult) r2);
    }
}

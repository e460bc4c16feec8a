/*
 * Pairs a matched name with its score, computed as 1 - cost/scaleFactor.
 */
package cn.gardario.proguard;

public class PinyinMatchResult {
    public String name;
    public double score;

    public PinyinMatchResult(String name, double score)
    {
        this.name = name;
        this.score = score;
    }
}

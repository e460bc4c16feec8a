/*
 * Multiplies every penalty in MatchState.cost; 1.0 keeps penalties as given.
 */
package cn.gardario.proguard;

/** Scale applied to every edit penalty of a pinyin fuzzy search. */
public class ScoreTable {
    final double scale;

    public ScoreTable(double scale) {
        this.scale = scale;
    }
}

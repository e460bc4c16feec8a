package cn.gardario.proguard;

/** Preset tables of the pinyin fuzzy search. */
final class Presets {
    /** Penalties count as given. */
    static final ScoreTable SCORE_TABLE = new ScoreTable(1.0D);
}

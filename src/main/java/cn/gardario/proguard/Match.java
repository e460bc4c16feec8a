/*
 * Immutable result record; the cost is the search's edit distance, lower meaning closer.
 */
package cn.gardario.proguard;

/** A dictionary word found by a fuzzy search, with its edit cost. */
final class Match {
    private final String text;
    private final double cost;

    Match(String text, double cost) {
        this.text = text;
        this.cost = cost;
    }

    String getText() {
        return text;
    }

    double getCost() {
        return cost;
    }
}

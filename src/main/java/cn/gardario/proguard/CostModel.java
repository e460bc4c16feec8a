/*
 * Per-character penalties read by MatchState's edit-distance search.
 */
package cn.gardario.proguard;

/**
 * Edit operation costs for the pinyin fuzzy search. Costs are given as penalties (zero or
 * negative numbers); Double.NEGATIVE_INFINITY forbids the operation.
 */
public abstract class CostModel {
    /**
     * Penalty for a query character with no counterpart in the dictionary word.
     */
    public abstract double deleteCost(char ch);

    public abstract double advanceCost(char ch);

    /**
     * Penalty for a dictionary character with no counterpart in the query.
     */
    public abstract double insertCost(char ch);

    public abstract double substitutionCost(char ch1, char ch2);
}

/*
 * Prices single-character edits for an edit-distance calculation defined by CostModel, depending
 * on whether CharUtil reports each character as an initial code. Initial codes cost letterCost to
 * insert, delete or substitute, or similarLetterCost when two similar ones swap. Other characters
 * cost otherCost, or otherDeleteCost when deleted, and advancing over any character is free.
 */
package cn.gardario.proguard;

public class EditCostModel extends CostModel {
        private final double similarLetterCost;
        private final double letterCost;
        private final double otherDeleteCost;
        private final double otherCost;

        public EditCostModel(double similarLetterCost, double letterCost, double otherDeleteCost, double otherCost) {
            this.similarLetterCost = similarLetterCost;
            this.letterCost = letterCost;
            this.otherDeleteCost = otherDeleteCost;
            this.otherCost = otherCost;
        }

        @Override
        public double deleteCost(char ch) {
            if (CharUtil.isInitialCode(ch)) {
                return this.letterCost;
            }
            return this.otherDeleteCost;
        }

        @Override
        public double advanceCost(char ch) {
            // A match step costs nothing whatever the character's kind.
            return 0.0;
        }

        @Override
        public double insertCost(char ch) {
            if (CharUtil.isInitialCode(ch)) {
                return this.letterCost;
            }
            return this.otherCost;
        }

        @Override
        public double substitutionCost(char ch1, char ch2) {
            if (!CharUtil.isInitialCode(ch1) && !CharUtil.isInitialCode(ch2)) {
                return this.otherCost;
            }
            // Only pairs of two initial codes reach this test; a mixed pair falls through to
            // negative infinity.
            if (CharUtil.isInitialCode(ch1) && CharUtil.isInitialCode(ch2)) {
                if (CharUtil.areSimilar(ch1, ch2)) {
                    return this.similarLetterCost;
                } else {
                    return this.letterCost;
                }
            }
            // characters of different kinds cannot be substituted
            return Double.NEGATIVE_INFINITY;
        }
    }

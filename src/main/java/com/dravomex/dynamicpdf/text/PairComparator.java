/*
 * Orders BracketPair entries by ascending codePoint, so that sorted bracket tables can be binary
 * searched by code point.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

final class PairComparator implements Comparator<BracketPair> {
    PairComparator() {
    }

    @Override
    public int compare(BracketPair bracketPair, BracketPair bracketPair2) {
        return bracketPair.codePoint - bracketPair2.codePoint;
    }
}

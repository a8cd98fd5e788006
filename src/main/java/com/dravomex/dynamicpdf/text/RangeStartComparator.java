/*
 * Orders GlyphRangeEntry items by ascending position, which lets findRange binary search range
 * tables by starting code point.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

final class RangeStartComparator implements Comparator<GlyphRangeEntry> {
    RangeStartComparator() {
    }

    @Override
    public int compare(GlyphRangeEntry glyphRangeEntry, GlyphRangeEntry glyphRangeEntry2) {
        return glyphRangeEntry.position - glyphRangeEntry2.position;
    }
}

/*
 * Orders ClassRange entries by ascending startGlyph, so that tables sorted this way can be binary
 * searched.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

final class LookupComparator implements Comparator<ClassRange> {
    LookupComparator() {
    }

    @Override
    public int compare(ClassRange classRange, ClassRange classRange2) {
        return classRange.startGlyph - classRange2.startGlyph;
    }
}

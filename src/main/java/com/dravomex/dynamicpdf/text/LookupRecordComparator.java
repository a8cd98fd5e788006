package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

/**
 * Compare two lookup records
 */
class LookupRecordComparator implements Comparator<LookupRecord2> {
    final FeatureMapBuilder outer;

    LookupRecordComparator(FeatureMapBuilder text) {
        outer = text;
    }

    /**
     * Compares two lookup records by lookup index.
     *
     * @param lr1 the first record
     * @param lr2 the second record
     * @return the compare result
     */
    public int compare(LookupRecord2 lr1, LookupRecord2 lr2) {
        return lr1.getIndex() - lr2.getIndex();
    }
}

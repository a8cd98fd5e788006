/*
 * Holds a run of pair value records read one after another from a layout table through a shared
 * cursor.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class PairPosSet
{
    PairValueRecord[] pairs;

    PairPosSet(IntHolder index, LayoutTable layoutTable, int pairCount, ValueFormat format1, ValueFormat format2)
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        this.pairs = new PairValueRecord[pairCount];
        Enums[] enumCheck = enumCache;
        int pairIndex = 0;

        while(pairIndex < pairCount) {
            // The shared IntHolder cursor is advanced by each record, so the next record starts
            // where the previous one ended.
            this.pairs[pairIndex] = new PairValueRecord(index, layoutTable, format1, format2);
            ++pairIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }

    PairValueRecord[] getPairs()
    {
        return this.pairs;
    }
}

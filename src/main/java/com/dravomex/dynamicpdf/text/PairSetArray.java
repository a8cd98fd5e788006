/*
 * Reads a 2-byte count and then fixed 4-byte MarkRecord2 entries, passing each its own position
 * and the array start so that its inner offsets resolve against that start.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class PairSetArray {
    MarkRecord2[] pairSets;

    PairSetArray(int offset, LayoutTable layoutTable) {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int baseOffset = offset;
        int count = layoutTable.readUShort(offset);
        offset += 2;
        this.pairSets = new MarkRecord2[count];
        int index = 0;
        while (index < count) {
            this.pairSets[index] = new MarkRecord2(offset, baseOffset, layoutTable);
            // Entries are 4 bytes apart, so with count 2 at offset 50 the records are read at 52
            // and 56.
            offset += 4;
            index++;
            if (enumCache == null) {
                break;
            }
        }
    }

    MarkRecord2[] getPairSets() {
        return this.pairSets;
    }
}

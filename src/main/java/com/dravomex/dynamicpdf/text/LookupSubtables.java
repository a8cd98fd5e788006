/*
 * Reads a 2-byte count of records, and each ValueRecordSet reads its anchor offsets from one
 * shared cursor, so each record starts where the previous one ended.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class LookupSubtables {
    ValueRecordSet[] subtables;

    LookupSubtables(int offset, int classCount, LayoutTable layoutTable) {
        int baseOffset = offset;
        int count = layoutTable.readUShort(offset);
        offset += 2;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        this.subtables = new ValueRecordSet[count];
        // Each ValueRecordSet constructor advances this holder by classCount 2-byte offsets, so
        // with classCount 3 each record uses 6 bytes.
        IntHolder position = new IntHolder(offset);
        int index = 0;
        while (index < count) {
            this.subtables[index] = new ValueRecordSet(position, baseOffset, classCount, layoutTable);
            index++;
            if (enumCache == null) {
                break;
            }
        }
    }

    ValueRecordSet[] getSubtables() {
        return this.subtables;
    }
}

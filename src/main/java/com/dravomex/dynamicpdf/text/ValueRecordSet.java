/*
 * Reads count 2-byte anchor offsets from a shared cursor, resolves each against baseOffset, and
 * builds an anchor object whose class depends on the format word stored at that target.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ValueRecordSet {
    Anchor[] records;

    ValueRecordSet(IntHolder position, int baseOffset, int count, LayoutTable layoutTable) {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        this.records = new Anchor[count];
        int index = 0;
        while (index < count) {
            // The cursor is advanced in place, so the caller next sees the position just past this
            // set's offsets, ready for the following set: with count 3 starting at 20, it ends at
            // 26.
            int anchorOffset = baseOffset + layoutTable.readUShort(position.value);
            position.value += 2;
            // Format 1 builds AnchorFormat1 and format 2 builds AnchorFormat2, while any other
            // value, such as 0 or an unknown format, reaches AnchorFormat3.
            int format = layoutTable.readUShort(anchorOffset);
            create: {
                if (format == 1) {
                    this.records[index] = new AnchorFormat1(anchorOffset, layoutTable);
                    if (enumCache != null) {
                        break create;
                    }
                }
                if (format == 2) {
                    this.records[index] = new AnchorFormat2(anchorOffset, layoutTable);
                    if (enumCache != null) {
                        break create;
                    }
                }
                this.records[index] = new AnchorFormat3(anchorOffset, layoutTable);
            }
            index++;
            if (enumCache == null) {
                break;
            }
        }
    }

    Anchor[] getRecords() {
        return this.records;
    }
}

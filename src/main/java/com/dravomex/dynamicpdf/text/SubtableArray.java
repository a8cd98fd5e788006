/*
 * Reads an array of 2-byte anchor offsets, one per mark, and builds an Anchor for each entry whose
 * offset is nonzero.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class SubtableArray
{
    Anchor[] subtables;

    SubtableArray(int defaultIndex, LayoutTable layoutTable, int markCount, int relativeOffset)
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        this.subtables = new Anchor[markCount];
        int markIndex = 0;
        Enums[] enumCheck = enumCache;

        while(markIndex < markCount) {
            // The offsets are read consecutively, advancing the cursor by 2 each time.
            int subtableOffset = layoutTable.readUShort(defaultIndex);
            defaultIndex += 2;
            // a zero offset means the entry is absent
            if (subtableOffset > 0) {
                // Offsets resolve against relativeOffset rather than the cursor; for example, with
                // relativeOffset 200 and a stored 16, the anchor is read at 216.
                this.subtables[markIndex] = SubtableFactory.createAnchor(relativeOffset + subtableOffset, layoutTable);
            }

            ++markIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }

    Anchor[] getSubtables()
    {
        return this.subtables;
    }
}

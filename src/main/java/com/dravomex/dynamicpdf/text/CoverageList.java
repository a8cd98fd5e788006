/*
 * Reads a 2-byte count and then that many 4-byte offsets, each relative to the list's start, and
 * builds one Coverage per offset through SubtableFactory.
 */
package com.dravomex.dynamicpdf.text;

class CoverageList {
    Coverage[] coverages;

    CoverageList(int offset, FontData fontData) {
        int baseOffset = offset;
        // The leading field is read and skipped.
        fontData.readUShort(offset);
        offset += 2;
        int count = fontData.readUShort(offset);
        offset += 2;
        this.coverages = new Coverage[count];
        for (int index = 0; index < count; index++) {
            // Offsets are 4 bytes wide and relative to the list start, so a list at 100 holding 20
            // reads its coverage at 120.
            int coverageOffset = baseOffset + fontData.readULong(offset);
            offset += 4;
            this.coverages[index] = SubtableFactory.createSingleSubtable(coverageOffset, fontData);
        }
    }
}

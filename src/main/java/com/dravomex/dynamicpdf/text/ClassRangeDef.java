/*
 * A class definition built from sorted glyph ranges. Each range gives one class value, and a
 * lookup uses binary search over the ranges.
 */
package com.dravomex.dynamicpdf.text;

class ClassRangeDef implements ClassDef
{
    ClassRangeRecord[] ranges;

    ClassRangeDef(int defaultIndex, FontData fontData)
    {
        // Skips the 2-byte format field before the range count.
        defaultIndex += 2;
        int rangeCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.ranges = new ClassRangeRecord[rangeCount];

        for(int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
            this.ranges[rangeIndex] = new ClassRangeRecord(defaultIndex, fontData);
            // Each range record is 6 bytes: start, end and class value.
            defaultIndex += 6;
        }

    }

    public int classOf(int glyphCode)
    {
        return this.search(0, this.ranges.length - 1, glyphCode);
    }

    /**
     * Recursive binary search over ranges, assuming they are sorted by start and do not overlap.
     * For example, with ranges [10-20 → 1] and [30-40 → 2], code 35 returns 2 and code 25 returns
     * 0.
     */
    int search(int left, int right, int code)
    {
        if (right >= left) {
            int middle = left + (right - left) / 2;
            if (code >= this.ranges[middle].getStart() && code <= this.ranges[middle].getEnd()) {
                return this.ranges[middle].getClassValue();
            }

            if (this.ranges[middle].getStart() > code) {
                return this.search(left, middle - 1, code);
            }

            return this.search(middle + 1, right, code);
        }

        return 0;
    }
}

/*
 * One glyph range with its class value, read as three consecutive 2-byte fields: start, end and
 * class.
 */
package com.dravomex.dynamicpdf.text;

class ClassRangeRecord
{
    int classValue;
    int end;
    int start;

    /**
     * Reads the fields at byte offsets 0, 2 and 4 from the given position; the end is inclusive,
     * as ClassRangeDef.search shows.
     */
    ClassRangeRecord(int defaultIndex, FontData fontData)
    {
        this.start = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.end = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.classValue = fontData.readUShort(defaultIndex);
    }

    int getStart()
    {
        return this.start;
    }

    int getEnd()
    {
        return this.end;
    }

    int getClassValue()
    {
        return this.classValue;
    }
}

/*
 * A pair value record, which can be built in two ways. One way reads only the value records whose
 * format is nonzero, from a shared cursor. The other reads a second-glyph value and then both
 * value records from a fixed offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class PairValueRecord
{
    /**
     * first and valueRecord1 refer to the same object when built through the cursor constructor,
     * and likewise second and valueRecord2.
     */
    ValueRecord first;
    ValueRecord second;
    int secondGlyph;
    ValueRecord valueRecord1, valueRecord2;

    PairValueRecord(IntHolder index, LayoutTable layoutTable, ValueFormat format1, ValueFormat format2)
    {
        // A zero format means no value record, so the field stays null and the cursor is not
        // advanced for it.
        if (format1.getValue() > 0) {
            this.first = this.valueRecord1 = new ValueRecord(index, layoutTable, format1);
        }

        if (format2.getValue() > 0) {
            this.second = this.valueRecord2 = new ValueRecord(index, layoutTable, format2);
        }

    }

    PairValueRecord(int offset, LayoutTable table, ValueFormat valueFormat1, ValueFormat valueFormat2)
    {
        // The second glyph takes the first 2 bytes, and the value records follow.
        secondGlyph = table.readUShort(offset);
        offset += 2;
        // The holder lets the first value record advance the position so that the second one
        // starts right after it.
        IntHolder holder = new IntHolder(offset);

        valueRecord1 = new ValueRecord(holder, table, valueFormat1);
        valueRecord2 = new ValueRecord(holder, table, valueFormat2);
    }

    ValueRecord getFirst()
    {
        return this.first;
    }

    ValueRecord getSecond()
    {
        return this.second;
    }

    int getSecondGlyph()
    {
        return secondGlyph;
    }

    ValueRecord getValueRecord1()
    {
        return valueRecord1;
    }

    ValueRecord getValueRecord2()
    {
        return valueRecord2;
    }
}

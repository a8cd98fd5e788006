package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class PairValueRecord
{
    ValueRecord first;
    ValueRecord second;

    PairValueRecord(IntHolder index, LayoutTable layoutTable, ValueFormat format1, ValueFormat format2)
    {
        if (format1.getValue() > 0) {
            this.first = new ValueRecord(index, layoutTable, format1);
        }

        if (format2.getValue() > 0) {
            this.second = new ValueRecord(index, layoutTable, format2);
        }

    }

    ValueRecord getFirst()
    {
        return this.first;
    }

    ValueRecord getSecond()
    {
        return this.second;
    }
}

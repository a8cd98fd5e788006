package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class PairValueRecord
{
	int secondGlyph;

	ValueRecord valueRecord1, valueRecord2;

	PairValueRecord(int offset, LayoutTable table, ValueFormat valueFormat1, ValueFormat valueFormat2)
	{

		secondGlyph = table.readUShort(offset);
		offset += 2;
		IntHolder holder = new IntHolder(offset);

		valueRecord1 = new ValueRecord(holder, table, valueFormat1);
		valueRecord2 = new ValueRecord(holder, table, valueFormat2);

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

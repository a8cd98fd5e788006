package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

/** The array of a mark-to-mark subtable: for each covered mark, one anchor per mark class. */
class MarkArray
{
	private ValueRecordSet[] records;

	MarkArray(int offset, int classCount, LayoutTable table)
	{
		IntHolder position = new IntHolder(offset + 2);
		records = new ValueRecordSet[table.readUShort(offset)];
		for (int i = 0; i < records.length; i++)
			records[i] = new ValueRecordSet(position, offset, classCount, table);
	}

	ValueRecordSet[] getRecords()
	{
		return records;
	}
}

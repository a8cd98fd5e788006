/*
 * Reads a 4-byte record of a sequence index then a lookup index, matching the 4-byte stride the
 * rule set parsers use.
 */
package com.dravomex.dynamicpdf.text;

class SequenceLookupRecord

{
	int sequenceIndex;

	int lookupIndex;

	int getSequenceIndex()

		{
		return sequenceIndex;
	}

	int getLookupIndex()

	{
		return lookupIndex;
	}

	SequenceLookupRecord(int offset, LayoutTable table)

	{
		sequenceIndex = table.readUShort(offset);
		offset += 2;
		lookupIndex = table.readUShort(offset);

	}

}

/*
 * Parses a class rule: a class count and a lookup record count, then count minus one class values,
 * then the 4-byte sequence lookup records that follow them.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassRuleSet2
{
  int[] inputs;
	SequenceLookupRecord[] entries;

	ClassRuleSet2(int offset, LayoutTable table)
	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int sc = table.readUShort(offset);
        Enums[] enumsTemp__ = enumsTemp___;
		offset += 2;
		int rsc = table.readUShort(offset);
		offset += 2;
		// Max keeps a zero count from making a negative array size.
		inputs = new int[Math.max(sc - 1, 0)];
		for (int x = 0; x < sc - 1; x++)

		{
			inputs[x] = table.readUShort(offset);
			offset += 2;
			if (enumsTemp__ == null)
				break;

		}

		entries = new SequenceLookupRecord[rsc];
		for (int x = 0; x < rsc; x++)

		{
			entries[x] = new SequenceLookupRecord(offset, table);
			offset += 4;
			if (enumsTemp__ == null)
				break;

		}

	}

}

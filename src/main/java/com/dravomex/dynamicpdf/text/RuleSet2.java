/*
 * Parses a rule: an input count and a lookup record count, then input count minus one key values,
 * then the 4-byte sequence lookup records.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class RuleSet2

{
	int[] keys;

	SequenceLookupRecord[] entries;

	SequenceLookupRecord[] getEntries()

	{
		return entries;
	}

	RuleSet2(int offset, LayoutTable table)

	{
      Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int ic = table.readUShort(offset);
		offset += 2;
		int ec = table.readUShort(offset);
		offset += 2;
		// With an input count of 3, two keys are read and records start at offset + 8; a count of
		// 0 gives an empty array.
		keys = new int[Math.max(ic - 1, 0)];
		Enums[] enumsTemp__ = enumsTemp___;
		for (int x = 0; x < ic - 1; x++)

		{
			keys[x] = table.readUShort(offset);
			offset += 2;
			if (enumsTemp__ == null)
				break;

		}

		entries = new SequenceLookupRecord[ec];
		for (int x = 0; x < ec; x++)

		{
			entries[x] = new SequenceLookupRecord(offset, table);
			offset += 4;
			if (enumsTemp__ == null)
				break;

		}

	}

}

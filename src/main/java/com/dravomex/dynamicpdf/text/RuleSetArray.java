/*
 * Reads a count and that many 16-bit offsets, each added to the array start kept in origin, and
 * builds one RuleSet2 per offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class RuleSetArray

{
	RuleSet2[] ruleSets;

	RuleSet2[] getRuleSets()

	{
		return ruleSets;
	}


	RuleSetArray(int offset, LayoutTable table)

	{
      Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int origin = offset;
		int rsc = table.readUShort(offset);
		offset += 2;
		ruleSets = new RuleSet2[rsc];
		Enums[] enumsTemp__ = enumsTemp___;
		for (int x = 0; x < rsc; x++)

		{
			// The offset is read before the cursor advances, so entry x comes from the value
			// stored at origin + 2 + 2 * x.
			int realOffset = origin + table.readUShort(offset);
			offset += 2;
			ruleSets[x] = new RuleSet2(realOffset, table);
			if (enumsTemp__ == null)
				break;

		}

	}

}

/*
 * Reads a count and that many 16-bit offsets, each relative to the array's own start, and builds
 * one ClassRuleSet2 per offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassRuleSetArray

{
  ClassRuleSet2[] ruleSets;

	ClassRuleSetArray(int offset, LayoutTable table)
	{
      // origin keeps the start because offset moves past each entry; a stored 12 means origin +
      // 12.
      int origin = offset;
      Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int rsc = table.readUShort(offset);
        Enums[] enumsTemp__ = enumsTemp___;
		offset += 2;

		ruleSets = new ClassRuleSet2[rsc];
		for (int x = 0; x < rsc; x++)

		{
			int realOffset = origin + table.readUShort(offset);
			ruleSets[x] = new ClassRuleSet2(realOffset, table);
			offset += 2;
			if (enumsTemp__ == null)
				break;

		}

	}

}

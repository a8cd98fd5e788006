/*
 * Reads a 16-bit count followed by that many 16-bit values into indices; getIndices hands out that
 * same array, not a copy.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class IndexArray

{
	int[] indices;

	IndexArray(int offset, LayoutTable2 table)

	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int ac = table.readUShort(offset);
		offset += 2;

		indices = new int[ac];
		Enums[] enumsTemp__ = enumsTemp___;
		for (int x = 0; x < ac; x++)

		{
			indices[x] = table.readUShort(offset);
			offset += 2;
			if (enumsTemp__ == null)
				break;

		}

	}

	int[] getIndices()

	{
		return indices;
	}

}

/*
 * Chooses a reader class for the shared layout structures from the format number in their first
 * 16-bit word. createCoverage and createMarkSubtable only pass through to the coverage reader and
 * the class-definition reader.
 */
package com.dravomex.dynamicpdf.text;

/** Reads the shared OpenType layout structures by their format: coverages, class definitions, anchors. */
class SubtableFactory
{
	static Coverage createSingleSubtable(int offset, FontData table)
	{
		// Format 1 is a plain glyph list; every other value, not just 2, is read as a list of
		// ranges.
		if (table.readUShort(offset) == 1)
			return new GlyphArrayCoverage(offset, table);
		return new RangeCoverage(offset, table);
	}

	static Coverage createCoverage(int offset, FontData table)
	{
		return createSingleSubtable(offset, table);
	}

	static ClassDef createClassDef(int offset, FontData table)
	{
		if (table.readUShort(offset) == 1)
			return new ClassArrayDef(offset, table);
		return new ClassRangeDef(offset, table);
	}

	static ClassDef createMarkSubtable(int offset, FontData table)
	{
		return createClassDef(offset, table);
	}

	static Anchor createAnchor(int offset, FontData table)
	{
		// Formats 1 and 2 have their own readers, and any other value is read as format 3.
		switch (table.readUShort(offset))
		{
			case 1:
				return new AnchorFormat1(offset, table);
			case 2:
				return new AnchorFormat2(offset, table);
			default:
				return new AnchorFormat3(offset, table);
		}
	}
}

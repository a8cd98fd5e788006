/*
 * Lazily parses a counted list of lookup tables. Offsets are relative to the list start, and
 * nothing is read until getLookupTables is first called.
 */
package com.dravomex.dynamicpdf.text;

public class LookupList
{
	LookupTable[] lookupTables;
	int offset;
	FontData reader;

	LookupList(int offset, FontData reader)
	{
		this.offset = offset;
		this.reader = reader;
	}

	void parseLookupTables()
	{
		int offset = this.offset;
		int lookupTableCount = reader.readUShort(offset);
		offset += 2;
		lookupTables = new LookupTable[lookupTableCount];
		for (int i = 0; i < lookupTableCount; i++)
		{
			// Each offset is added to the list start, this.offset, not to the moving cursor.
			int lookupTableOffset = this.offset + reader.readUShort(offset);
			offset += 2;
			LookupTable lookupTable = new LookupTable(lookupTableOffset, reader);
			lookupTables[i] = lookupTable;
		}
	}

	public LookupTable[] getLookupTables()
	{
		if (lookupTables == null)
		{
			parseLookupTables();
		}
		return lookupTables;
	}
}

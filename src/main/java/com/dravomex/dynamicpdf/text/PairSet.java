/*
 * Holds one pair set and parses its pair value records lazily; getPairValueRecords returns null
 * until loadPairValueRecords has run.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class PairSet
{
  PairValueRecord[] pairValueRecords;
  int offset;
  LayoutTable table;
	ValueFormat valueFormat1;
  ValueFormat valueFormat2;

  PairSet(int offset, LayoutTable table, ValueFormat valueFormat1, ValueFormat valueFormat2)
  {
    this.offset = offset;
    this.table = table;
    this.valueFormat1 = valueFormat1;
    this.valueFormat2 = valueFormat2;
  }

	void loadPairValueRecords()
	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		if (pairValueRecords == null)
		{
		  int prc = table.readUShort(offset);
      // The offset field itself advances, so after loading it points past the last record rather
      // than at the set start.
      offset += 2;
			pairValueRecords = new PairValueRecord[prc];
			for (int y = 0; y < prc; y++)
			{
			  // With formats 0x4 and 0, each record spans 2 + 2 * 1 = 4 bytes.
			  pairValueRecords[y] = new PairValueRecord(offset, table, valueFormat1, valueFormat2);
			  // each record is the second glyph and one 16-bit field per bit of the two formats
			  offset += 2 + 2 * (Integer.bitCount(valueFormat1.getValue()) + Integer.bitCount(valueFormat2.getValue()));
				if(enumsTemp___ == null)
					break;
			}
		}
	}

	PairValueRecord[] getPairValueRecords()
	{
		 return pairValueRecords;
	}
}

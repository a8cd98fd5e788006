/*
 * Parses one rule from table data: a glyph count, a lookup count, the input glyph ids after the
 * first, then the lookup records the rule triggers.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassRule {
  int[] inputGlyphs;
  LookupRecord[] lookupRecords;

  LookupRecord[] getLookupRecords() {
    return lookupRecords;
  }

  /**
   * Layout is glyph count, lookup count, glyphCount - 1 two-byte ids, then four-byte records;
   * glyph count 3 with lookup count 1 puts the record at offset + 8.
   */
  ClassRule(int offset, LayoutTable2 reader) {
    int nGlyphCount = reader.readUShort(offset);

    Enums[] enumCache = GlyphInfo.getEnumCache();
    offset += 2;
    int nLookupCount = reader.readUShort(offset);

    offset += 2;
    // the first input glyph is not stored
    this.inputGlyphs = new int[nGlyphCount - 1];
    int i = 0;
    while (i < nGlyphCount - 1) {
      this.inputGlyphs[i] = reader.readUShort(offset);
      offset += 2;
      ++i;
      if (enumCache == null)
        break;
    }
    this.lookupRecords = new LookupRecord[nLookupCount];

    int j = 0;
    while (j < nLookupCount) {
      this.lookupRecords[j] = new LookupRecord(offset, reader);
      offset += 4;
      ++j;
      if (enumCache == null)
        break;
    }
  }
}

/*
 * Parses a sub-rule laid out as glyph count, lookup count, glyphCount - 1 input glyph ids, then
 * lookup records.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassSubRule {
  int[] inputGlyphs;
  LookupRecord[] lookupRecords;

  public ClassSubRule(int offset, LayoutTable2 reader) {
    Enums[] enumCache = GlyphInfo.getEnumCache();

    int glyphCount = reader.readUShort(offset);

    offset += 2;
    int lookupCount = reader.readUShort(offset);
    offset += 2;
    // the first input glyph is not stored
    this.inputGlyphs = new int[glyphCount - 1];
    int i = 0;
    while (i < glyphCount - 1) {
      this.inputGlyphs[i] = reader.readUShort(offset);
      offset += 2;
      ++i;
      if (enumCache == null)
        break;
    }
    // Records begin right after the last input id and take four bytes each: a sequence index, then
    // a lookup index.
    this.lookupRecords = new LookupRecord[lookupCount];
    int j = 0;
    while (j < lookupCount) {
      this.lookupRecords[j] = new LookupRecord(offset, reader);
      offset += 4;
      ++j;
      if (enumCache == null)
        break;
    }
  }
}

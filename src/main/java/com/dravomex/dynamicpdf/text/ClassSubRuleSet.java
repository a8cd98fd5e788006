/*
 * Builds the sub-rules of one set from a count followed by 16-bit offsets measured from the set's
 * start.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassSubRuleSet {
  ClassSubRule[] subRules;

  public ClassSubRuleSet(int offset, LayoutTable2 reader) {
    int start = offset;
    Enums[] enumCache = GlyphInfo.getEnumCache();
    int count = reader.readUShort(offset);
    offset += 2;
    this.subRules = new ClassSubRule[count];
    int i = 0;
    while (i < count) {
      // An entry value of 10 points at start + 10, whatever the current read position is.
      int subRuleOffset = start + reader.readUShort(offset);
      this.subRules[i] = new ClassSubRule(subRuleOffset, reader);
      offset += 2;
      ++i;
      if (enumCache == null)
        break;
    }
  }
}

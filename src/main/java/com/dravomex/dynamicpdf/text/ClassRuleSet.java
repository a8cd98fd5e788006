/*
 * Reads a count and that many 16-bit offsets and builds one ClassRule from each.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassRuleSet {
  ClassRule[] rules;

  ClassRule[] getRules() {
    return rules;
  }

  ClassRuleSet(int offset, LayoutTable2 reader) {
    int start = offset;
    int count = reader.readUShort(offset);
    offset += 2;
    Enums[] enumCache = GlyphInfo.getEnumCache();
    this.rules = new ClassRule[count];
    int i = 0;
    while (i < count) {
      // Offsets are relative to the set start kept in start, not to the moving read position.
      int ruleOffset = start + reader.readUShort(offset);
      offset += 2;
      this.rules[i] = new ClassRule(ruleOffset, reader);
      ++i;
      if (enumCache == null)
        break;
    }
  }
}

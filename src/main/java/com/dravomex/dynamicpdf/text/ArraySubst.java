/*
 * Replaces the current glyph with an entry from a substitute array, chosen by the glyph's coverage
 * index. The table-backed constructor reads coverage at once but reads the substitute array only
 * on the first covered glyph. The array-based constructor takes both ready-made. Coverage also
 * goes into a digest so callers can skip glyphs cheaply through may_have before calling
 * substitute.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class ArraySubst implements LookupSubtable {
  int[] substitutes;
  Coverage coverage;
  LayoutTable2 reader;
  int offset;
  CoverageDigest coverageSet;

  /**
   * The coverage offset is a 16-bit value at offset + 2, relative to the subtable start. Coverage
   * that is found is registered in both the lookup's digest and this subtable's own digest.
   */
  ArraySubst(int offset, LayoutTable2 reader, LookupTable lookupTable) {
    this.offset = offset;
    this.reader = reader;

    this.loadCoverage();

    this.coverageSet = new CoverageDigest();
    if (this.coverage != null) {
      lookupTable.digest.add_coverage(this.coverage);
      this.coverageSet.add_coverage(this.coverage);
    }
  }

  public boolean may_have(int glyph) {
    return this.coverageSet.may_have(glyph);
  }

  private void loadCoverage() {
    if (coverage == null) {
      this.coverage = SubtableFactory.createSingleSubtable(this.offset + this.reader.readUShort(this.offset + 2),
          this.reader);
    }
  }

  /**
   * Reads the count at offset + 4, then that many 16-bit glyph ids; a count of 3 reads ids at
   * offset + 6, + 8 and + 10. Once the array exists it is left alone, including an array passed to
   * the public constructor.
   */
  void loadSubstitutes() {
    Enums[] enumCache = GlyphInfo.getEnumCache();

    if (this.substitutes == null) {
      int pos = this.offset + 4;
      int count = this.reader.readUShort(pos);
      pos += 2;
      this.substitutes = new int[count];
      int i = 0;
      do {
        if (i >= count) {
          return;
        }
        this.substitutes[i] = this.reader.readUShort(pos);
        pos += 2;
        ++i;
      } while (enumCache != null);
    }
  }

  /**
   * substitutes[i] is the replacement for coverage index i.
   */
  public ArraySubst(int[] substitutes, Coverage coverage) {
    this.substitutes = substitutes;
    this.coverage = coverage;

    this.coverageSet = new CoverageDigest();
    if (this.coverage != null) {
      this.coverageSet.add_coverage(this.coverage);
    }
  }

  public boolean would_apply(ApplyContext context) {
    return false;
  }

  public int getSubTableSubFormat() {
    return 2;
  }

  public AnchorPoint positionData(GlyphRun2 glyphRun, int i) {
    return null;
  }

  /**
   * A hit at coverage index k replaces the current glyph with substitutes[k] and returns true. A
   * miss (-1) leaves the buffer untouched and returns false.
   */
  public boolean substitute(LookupApplyContext applyContext) {
    int codePoint = applyContext.getShape_context().getBuffer().cur(0).getCodePoint();
    int coverageIndex = this.coverage.getCoverageIndex(codePoint);
    if (coverageIndex > -1) {
      this.loadSubstitutes();
      applyContext.replace_glyph(this.substitutes[coverageIndex]);
      return true;
    }
    return false;
  }
}

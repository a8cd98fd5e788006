/*
 * Replaces a covered glyph with its own id plus a fixed signed delta. The table-backed constructor
 * reads the delta and coverage eagerly and registers coverage in the lookup's digest and a local
 * digest for may_have. The other constructor takes coverage and delta directly.
 */
package com.dravomex.dynamicpdf.text;

public class DeltaSubst implements LookupSubtable {
  short delta;
  Coverage coverage;
  LayoutTable2 reader;
  int offset;
  CoverageDigest coverageSet;

  DeltaSubst(int offset, LayoutTable2 reader, LookupTable lookupTable) {
    this.reader = reader;
    this.offset = offset;
    // The delta is a signed 16-bit value at offset + 4.
    this.delta = (short) this.reader.readShort(offset + 4);

    loadCoverage();

    this.coverageSet = new CoverageDigest();
    if (this.coverage != null) {
      lookupTable.digest.add_coverage(this.coverage);
      this.coverageSet.add_coverage(this.coverage);
    }
  }

  public boolean may_have(int glyph) {
    return this.coverageSet.may_have(glyph);
  }

  public DeltaSubst(Coverage coverage, short delta, LayoutTable2 reader) {
    this.reader = reader;
    this.delta = delta;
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
    return 1;
  }

  void loadCoverage() {
    if (coverage == null) {
      int pos = this.offset;

      coverage = SubtableFactory.createSingleSubtable(pos + this.reader.readUShort(pos + 2), this.reader);
    }
  }

  public boolean substitute(LookupApplyContext applyContext) {
    int codePoint = applyContext.getShape_context().getBuffer().cur(0).getCodePoint();
    int index = this.coverage.getCoverageIndex(codePoint);
    if (index > -1) {
      // The delta is added as an int, without masking; glyph 100 with delta -3 becomes 97.
      applyContext.replace_glyph(applyContext.getShape_context().getBuffer().cur(0).getCodePoint() + this.delta);
      return true;
    }
    return false;
  }

  public AnchorPoint positionData(GlyphRun2 glyphRun, int i) {
    return null;
  }
}

/*
 * When the current glyph is covered, adds the matching value record's placement and advance
 * adjustments to that glyph's buffer entry, then moves the buffer on. Coverage is read at
 * construction and registered in the lookup's digest and in a local digest used by may_have. The
 * value format and records are read only on the first covered glyph and then cached. The format
 * bits decide both which fields each record holds and which adjustments are applied.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ClassSubst implements LookupSubtable {
  Coverage coverage;
  ValueFormat valueFormat;
  ValueRecord[] valueRecords;
  LayoutTable reader;
  int offset;
  CoverageDigest coverageSet;

  ClassSubst(int offset, LayoutTable reader, LookupTable lookupTable) {
    this.reader = reader;
    this.offset = offset;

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

  public boolean would_apply(ApplyContext context) {
    return false;
  }

  public int getSubTableSubFormat() {
    return 2;
  }

  void loadCoverage() {
    if (coverage == null) {
      int pos = this.offset;
      // The coverage offset sits at offset + 2, relative to the subtable start. The reader is cast
      // to FontData for the factory, so it has to be an instance of that type.
      coverage = SubtableFactory.createSingleSubtable(pos + this.reader.readUShort(pos + 2), (FontData) this.reader);
    }
  }

  /**
   * Returns false without touching the buffer when the glyph is not covered; otherwise it adjusts
   * the glyph, advances one glyph and returns true.
   */
  public boolean substitute(LookupApplyContext applyContext) {
    int pos = this.offset;

    Enums[] enumCache = GlyphInfo.getEnumCache();

    int codePoint = applyContext.getShape_context().getBuffer().cur(0).getCodePoint();
    int idx = applyContext.getShape_context().getBuffer().getIdx();
    int coverageIndex = this.coverage.getCoverageIndex(codePoint);
    if (coverageIndex > -1) {
      // Reads the format at offset + 4, the count at offset + 6 and the records from offset + 8.
      // The shared IntHolder lets each ValueRecord step past exactly the fields its format holds;
      // format 5 gives four-byte records.
      if (this.valueRecords == null) {
        pos += 4;
        this.valueFormat = new ValueFormat(this.reader.readUShort(pos));
        pos += 2;
        int count = this.reader.readUShort(pos);
        pos += 2;
        this.valueRecords = new ValueRecord[count];
        IntHolder pos_holder = new IntHolder(pos);
        int i = 0;
        do {
          if (i >= count) {
            break;
          }
          this.valueRecords[i] = new ValueRecord(pos_holder, this.reader, this.valueFormat);
          ++i;
        } while (enumCache != null);
      }
      // Records are indexed by coverage index, one record per covered glyph.
      ValueRecord valueRecord = this.valueRecords[coverageIndex];
      // Bits 4 and 8 add to the x and y advance, and bits 1 and 2 add to the x and y offset. Each
      // adds to what the buffer already holds.
      if ((this.valueFormat.getValue() & 4) == 4) {
        applyContext.getShape_context().getBuffer().info[idx].setx_advance(applyContext.getShape_context().getBuffer().info[idx].getx_advance()
            + valueRecord.getXAdvance());
      }
      if ((this.valueFormat.getValue() & 8) == 8) {
        applyContext.getShape_context().getBuffer().info[idx].sety_advance(applyContext.getShape_context().getBuffer().info[idx].gety_advance()
            + valueRecord.getYAdvance());
      }
      if ((this.valueFormat.getValue() & 1) == 1) {
        applyContext.getShape_context().getBuffer().info[idx].setx_offset(applyContext.getShape_context().getBuffer().info[idx].getx_offset()
            + valueRecord.getXPlacement());
      }
      if ((this.valueFormat.getValue() & 2) == 2) {
        applyContext.getShape_context().getBuffer().info[idx].sety_offset(applyContext.getShape_context().getBuffer().info[idx].gety_offset()
            + valueRecord.getYPlacement());
      }
      // Moves past the adjusted glyph so the caller continues with the next one.
      applyContext.getShape_context().getBuffer().next_glyph();
      return true;
    }
    return false;
  }

  public AnchorPoint positionData(GlyphRun2 glyphRun, int i) {
    return null;
  }
}

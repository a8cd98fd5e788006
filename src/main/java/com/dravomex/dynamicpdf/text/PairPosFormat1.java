/*
 * Positions a glyph from the first coverage against an earlier base glyph from the second
 * coverage, using the difference between two anchor points. The constructor reads the first
 * coverage and adds it both to the lookup's shared digest and to a local one, so may_have can turn
 * away glyphs cheaply. loadSecondary reads the second coverage, pairSets and classDef on first
 * use. substitute writes the offset into the shaping buffer and advances it. positionData computes
 * an AnchorPoint for a GlyphRun2 and returns null when any check fails; it reads the lazily loaded
 * fields directly, so loadSecondary must already have run.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class PairPosFormat1 implements LookupSubtable {
    /**
     * Covers the glyph being positioned; its index picks that glyph's entry in pairSets.
     */
    Coverage coverage;
    /**
     * Indexed first by the second coverage index and then by the mark class from pairSets, and
     * yields an Anchor.
     */
    MarkArray classDef;
    LayoutTable fontData;
    int offset;
    /**
     * Covers the earlier glyph that the current one attaches to; loaded lazily.
     */
    Coverage secondCoverage;
    PairSetArray pairSets;
    /**
     * Word read at offset+6 and handed to the MarkArray constructor; it is not otherwise used
     * here.
     */
    int valueFormat;
    /**
     * Holds only the first coverage, so may_have answers for the glyph being positioned.
     */
    CoverageDigest digest;

    PairPosFormat1(int offset, LayoutTable fontData, LookupTable lookupTable) {
        this.fontData = fontData;
        this.offset = offset;
        loadCoverage();
        this.digest = new CoverageDigest();
        if (this.coverage != null) {
            // The lookup's digest collects the coverage of every subtable that registers itself
            // here, so the lookup can skip glyphs that no subtable may cover.
            lookupTable.digest.add_coverage(this.coverage);
            this.digest.add_coverage(this.coverage);
        }
    }

    public boolean may_have(int glyph) {
        return this.digest.may_have(glyph);
    }

    void loadCoverage() {
        if (this.coverage == null) {
            // The coverage offset is the 2-byte field at offset+2, relative to the subtable start:
            // a subtable at 1000 holding 40 reads its coverage at 1040.
            int position = this.offset;
            position += 2;
            this.coverage = SubtableFactory.createSingleSubtable(this.offset + this.fontData.readUShort(position), (FontData) this.fontData);
        }
    }

    void loadSecondary() {
        // If any of the three fields is null, all three are reloaded. The second coverage is at
        // +4, the count word at +6, pairSets at +8 and classDef at +10, each relative to the
        // subtable start.
        if (this.secondCoverage == null || this.pairSets == null || this.classDef == null) {
            int position = this.offset;
            position += 4;
            int secondCoverageOffset = this.offset + this.fontData.readUShort(position);
            position += 2;
            this.valueFormat = this.fontData.readUShort(position);
            position += 2;
            int pairSetsOffset = this.offset + this.fontData.readUShort(position);
            position += 2;
            int classDefOffset = this.offset + this.fontData.readUShort(position);
            this.secondCoverage = SubtableFactory.createSingleSubtable(secondCoverageOffset, (FontData) this.fontData);
            this.pairSets = new PairSetArray(pairSetsOffset, this.fontData);
            this.classDef = new MarkArray(classDefOffset, this.valueFormat, this.fontData);
        }
    }

    @Override
    public boolean would_apply(ApplyContext applyContext) {
        return false;
    }

    @Override
    public int getSubTableSubFormat() {
        return 1;
    }

    @Override
    public boolean substitute(LookupApplyContext lookupApplyContext) {
        int codePoint = lookupApplyContext.getShape_context().getBuffer().cur(0).getCodePoint();
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int coverageIndex = this.coverage.getCoverageIndex(codePoint);
        // The glyph at the buffer cursor must be in the first coverage and must not be at index 0,
        // because an earlier glyph is needed to attach to.
        if (coverageIndex <= -1 || lookupApplyContext.getShape_context().getBuffer().getIdx() == 0) {
            return false;
        }
        ApplyIterator applyIterator = lookupApplyContext.iter_input;
        applyIterator.reset(lookupApplyContext.getShape_context().getBuffer().getIdx(), 1, false);
        // The iterator starts at the cursor and searches backward, skipping mark glyphs.
        applyIterator.set_lookup_props(LookupFlag.IgnoreMarks);
        // Walk back over ligature components until the base glyph is reached.
        do {
            if (!applyIterator.prev()) {
                return false;
            }
            // The search steps back again only when the found glyph is a multiplied component
            // whose predecessor is not a mark, has the same lig id and has a component number one
            // lower, as with component 2 after component 1 of one sequence.
            if (!GlyphUtils.hb_glyph_info_multiplied(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx]) || 0 == GlyphUtils.hb_glyph_info_get_lig_comp(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx]) || applyIterator.idx == 0 || GlyphUtils.hb_glyph_info_is_mark(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx - 1]) || GlyphUtils.hb_glyph_info_get_lig_id(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx]) != GlyphUtils.hb_glyph_info_get_lig_id(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx - 1]) || GlyphUtils.hb_glyph_info_get_lig_comp(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx]) != GlyphUtils.hb_glyph_info_get_lig_comp(lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx - 1]) + 1) {
                break;
            }
            applyIterator.reject();
        } while (enumCache != null);
        // The second coverage and the anchor arrays are needed only from here on, so they are
        // loaded on first use.
        loadSecondary();
        int codePoint2 = lookupApplyContext.getShape_context().getBuffer().info[applyIterator.idx].getCodePoint();
        int coverageIndex2 = this.secondCoverage.getCoverageIndex(codePoint2);
        if (coverageIndex2 > -1) {
            // The mark's class selects the column in the base's anchor record.
            int markClass = this.pairSets.getPairSets()[coverageIndex].getMarkClass();
            Anchor anchor = this.classDef.getRecords()[coverageIndex2].getRecords()[markClass];
            Anchor anchor2 = this.pairSets.getPairSets()[coverageIndex].getAnchor();
            // The offset is base anchor minus mark anchor: a base at (500,700) and a mark at
            // (100,0) give x 400 and y 700.
            lookupApplyContext.getShape_context().getBuffer().info[lookupApplyContext.getShape_context().getBuffer().getIdx()].setx_offset(anchor.getX() - anchor2.getX());
            lookupApplyContext.getShape_context().getBuffer().info[lookupApplyContext.getShape_context().getBuffer().getIdx()].sety_offset(anchor.getY() - anchor2.getY());
            lookupApplyContext.getShape_context().getBuffer().info[lookupApplyContext.getShape_context().getBuffer().getIdx()].setAttachType(1);
            // The attach chain is the signed distance back to the base, so a base at 3 and a
            // cursor at 5 give -2.
            lookupApplyContext.getShape_context().getBuffer().info[lookupApplyContext.getShape_context().getBuffer().getIdx()].setAttach_chain(applyIterator.idx - lookupApplyContext.getShape_context().getBuffer().getIdx());
            // Sets bit value 8 and keeps the flag bits that are already set.
            lookupApplyContext.getShape_context().getBuffer().setScratch_flags(new ScratchFlag(8 | lookupApplyContext.getShape_context().getBuffer().getScratch_flags().getValue()));
            // The cursor moves past the positioned glyph only on success.
            lookupApplyContext.getShape_context().getBuffer().next_glyph();
            return true;
        }
        return false;
    }

    @Override
    public AnchorPoint positionData(GlyphRun2 glyphRun2, int index) {
        int coverageIndex;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        // Index 0 has no earlier glyph, and a glyph outside the first coverage is not positioned,
        // so both cases return null.
        if (index <= 0 || (coverageIndex = this.coverage.getCoverageIndex(glyphRun2.getValue(index).getCodePoint())) <= -1) {
            return null;
        }
        int codePoint = glyphRun2.getValue(index - 1).getCodePoint();
        // Skip preceding marks (glyph class 3) to find the base glyph.
        if (this.fontData.getGdefTable() != null && this.fontData.getGdefTable().getGlyphClassDef().classOf(codePoint) == 3) {
            // Scans back from index-2 while glyphs are class 3. At index 5 with marks at 4 and 3,
            // the base is taken from 2.
            int previous = index - 2;
            while (previous >= 0) {
                codePoint = glyphRun2.getValue(previous).getCodePoint();
                if (this.fontData.getGdefTable().getGlyphClassDef().classOf(codePoint) != 3) {
                    break;
                }
                previous--;
                if (enumCache == null) {
                    break;
                }
            }
            // Every earlier glyph was a mark, so no base exists.
            if (previous < 0) {
                return null;
            }
        }
        // Without a GDEF table the preceding glyph is taken as the base, even if it is a mark.
        int coverageIndex2 = this.secondCoverage.getCoverageIndex(codePoint);
        if (coverageIndex2 <= -1) {
            return null;
        }
        // Only format 1 anchors are accepted, both here and for the base anchor below; any other
        // format gives null.
        if (this.pairSets.getPairSets()[coverageIndex].getAnchor().getFormat() != 1) {
            return null;
        }
        short x = this.pairSets.getPairSets()[coverageIndex].getAnchor().getX();
        short y = this.pairSets.getPairSets()[coverageIndex].getAnchor().getY();
        int markClass = this.pairSets.getPairSets()[coverageIndex].getMarkClass();
        if (this.classDef.getRecords()[coverageIndex2].getRecords()[markClass].getFormat() != 1) {
            return null;
        }
        short x2 = this.classDef.getRecords()[coverageIndex2].getRecords()[markClass].getX();
        short y2 = this.classDef.getRecords()[coverageIndex2].getRecords()[markClass].getY();
        // Unlike substitute, which subtracts the anchors directly, this takes the final offsets
        // from font table helpers, passing the base code point narrowed to a char along with the
        // mark and base coordinates.
        short offsetX = this.fontData.getFontTable().getKerningPair((char) codePoint, x, x2);
        short offsetY = this.fontData.getFontTable().getKerningAdjust((char) codePoint, y, y2);
        return new AnchorPoint(offsetX, offsetY);
    }
}

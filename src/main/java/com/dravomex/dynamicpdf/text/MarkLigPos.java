/*
 * Attaches a covered mark glyph to a preceding glyph found by the input iterator, copying the
 * difference between that glyph's anchor for the mark's class and the mark's own anchor into the
 * mark's offsets. The mark coverage is read in the constructor and fed to the lookup digest and to
 * the local digest used by may_have. The other coverage, the mark array and the anchor array are
 * read by readLigatureTables once substitute has found a compatible pair. positionData is a
 * separate path that builds an AnchorPoint from format 1 anchors through the font table's kerning
 * methods, without touching the buffer.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class MarkLigPos implements LookupSubtable
{
    Coverage markCoverage, ligatureCoverage;
    int classCount;
    PairSetArray markArray;
    LookupSubtables ligatureArray;

    LayoutTable reader;
    int offset;
    CoverageDigest glyphSet;


    MarkLigPos(int offset, LayoutTable reader, LookupTable lookupTable)
    {
        this.reader = reader;
        this.offset = offset;
        readMarkCoverage();
        glyphSet = new CoverageDigest();
        if (markCoverage != null) {
            lookupTable.digest.add_coverage(markCoverage);
            glyphSet.add_coverage(markCoverage);
        }
    }

    @Override
    public boolean may_have(int glyph) {
        return glyphSet.may_have(glyph);
    }

    void readMarkCoverage()
    {
        if (markCoverage == null) {
            int pos = offset;
            // The mark coverage offset follows the format word and is relative to the subtable
            // start.
            pos += 2;
            markCoverage = SubtableFactory.createSingleSubtable(offset + reader.readUShort(pos), reader);
        }
    }

    void readLigatureTables()
    {
        // The tables are read again if any of the three parts is missing.
        if (ligatureCoverage == null || markArray == null || ligatureArray == null) {
            int pos = offset;
            // The word at byte 4 locates ligatureCoverage, byte 6 holds the class count passed to
            // the anchor array reader, and bytes 8 and 10 locate the mark array and the anchor
            // array, all relative to the subtable start.
            pos += 4;
            int markCoverageOffset = offset + (reader.readUShort(pos));
            pos += 2;

            classCount = reader.readUShort(pos);
            pos += 2;

            int markArrayOffset = offset + reader.readUShort(pos);
            pos += 2;

            int ligatureArrayOffset = offset + reader.readUShort(pos);

            ligatureCoverage = SubtableFactory.createSingleSubtable(markCoverageOffset, reader);
            markArray = new PairSetArray(markArrayOffset, reader);
            ligatureArray = new LookupSubtables(ligatureArrayOffset, classCount, reader);
        }
    }

    @Override
    public boolean would_apply(ApplyContext n) {
        return false;
    }

    @Override
    public int getSubTableSubFormat()
    {
        return 1;
    }

    public boolean substitute(LookupApplyContext context)
    {
        int codePoint = context.getShape_context().getBuffer().cur(0).getCodePoint();
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int coverageIndex = markCoverage.getCoverageIndex(codePoint);
        // A mark at index 0 has no predecessor and is rejected at once.
        if (coverageIndex > -1 && context.getShape_context().getBuffer().getIdx() != 0) {
            ApplyIterator iter_input = context.iter_input;
            iter_input.reset(context.getShape_context().getBuffer().getIdx(), 1, false);
            // The iterator takes the context's lookup props with bits 0x2, 0x4 and 0x8 cleared;
            // prev() then steps back to the previous glyph it accepts.
            iter_input.set_lookup_props(new LookupFlag(context.lookup_props & ~0xe));
            if (!iter_input.prev())
                return false;
            // The glyph found must itself be a mark according to its glyph info; otherwise the
            // pair is rejected.
            if (!GlyphUtils.hb_glyph_info_is_mark(context.getShape_context().getBuffer().info[iter_input.idx]))
                return false;
            int idx = iter_input.idx;
            int id1 = GlyphUtils.hb_glyph_info_get_lig_id(context.getShape_context().getBuffer().cur(0));

            int id2 = GlyphUtils.hb_glyph_info_get_lig_id(context.getShape_context().getBuffer().info[idx]);
            int comp1 = GlyphUtils.hb_glyph_info_get_lig_comp(context.getShape_context().getBuffer().cur(0));
            int comp2 = GlyphUtils.hb_glyph_info_get_lig_comp(context.getShape_context().getBuffer().info[idx]);
            boolean good = false;

            // Ligature ids and components decide compatibility. Equal ids pass when both are 0 or
            // when the components match, so ids 3 and 3 with components 1 and 2 fail. Differing
            // ids pass only if one side has a non-zero id with component 0, for example ids 0 and
            // 5 where the second component is 0.
            if (id1 == id2) {
                if (id1 == 0)
                    good = true;
                else if (comp1 == comp2)
                    good = true;
            }
            else if ((id1 > 0 && comp1 == 0) || (id2 > 0 && comp2 == 0))
                good = true;

            if (!good)
                return false;

            // The tables are parsed only after the pair passes this check.
            readLigatureTables();

            codePoint = context.getShape_context().getBuffer().info[idx].getCodePoint();

            int coverageIndex1 = ligatureCoverage.getCoverageIndex(codePoint);
            if (coverageIndex1 > -1) {

                int markClass = markArray.getPairSets()[coverageIndex].getMarkClass();
                // Anchors are chosen by the found glyph's coverage index and the mark's class; no
                // component row is selected.
                Anchor baseAnchor = ligatureArray.getSubtables()[coverageIndex1].getRecords()[markClass];
                Anchor markAnchor = markArray.getPairSets()[coverageIndex].getAnchor();

                // The offsets replace earlier values rather than adding to them.
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setx_offset(baseAnchor.getX() - markAnchor.getX());
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].sety_offset(baseAnchor.getY() - markAnchor.getY());
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setAttachType(1);
                // The chain stores the negative distance back to the found glyph, and bit 8 is
                // then ORed into the scratch flags.
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setAttach_chain(iter_input.idx - context.getShape_context().getBuffer().getIdx());

                context.getShape_context().getBuffer().setScratch_flags(new ScratchFlag(context.getShape_context().getBuffer().getScratch_flags().getValue() | 8));

                // The buffer moves past the mark, so each call positions one mark.
                context.getShape_context().getBuffer().next_glyph();

                return true;
            }
        }

        return false;
    }

    public AnchorPoint positionData(GlyphRun2 run, int index)
    {
        // Position index - 1 must exist to serve as the preceding glyph.
        if (index > 0) {
            int coverageIndex = markCoverage.getCoverageIndex(run.getValue(index).getCodePoint());
            if (coverageIndex > -1) {
                int mark1 = run.getValue(index - 1).getCodePoint();
                // When a GDEF table exists, a preceding glyph whose glyph class is not 3 yields
                // null; without GDEF this check is skipped.
                if (reader.getGdefTable() != null && reader.getGdefTable().getGlyphClassDef().classOf(mark1) != 3) {
                    return null;
                }
                // ligatureCoverage, markArray and ligatureArray are filled only by
                // readLigatureTables, which runs from substitute.
                int coverageIndex1 = ligatureCoverage.getCoverageIndex(mark1);
                if (coverageIndex1 > -1) {
                    // A point is produced only when both anchors are format 1; any other format
                    // falls through to null.
                    if (markArray.getPairSets()[coverageIndex].getAnchor().getFormat() == 1) {
                        short mark1X = markArray.getPairSets()[coverageIndex].getAnchor().getX();
                        short mark1Y = markArray.getPairSets()[coverageIndex].getAnchor().getY();
                        int markClass = markArray.getPairSets()[coverageIndex].getMarkClass();
                        if (ligatureArray.getSubtables()[coverageIndex1].getRecords()[markClass].getFormat() == 1) {
                            short mark2X = ligatureArray.getSubtables()[coverageIndex1].getRecords()[markClass].getX();
                            short mark2Y = ligatureArray.getSubtables()[coverageIndex1].getRecords()[markClass].getY();

                            // The char cast keeps the low 16 bits of the glyph value; the font
                            // table turns the two x and the two y coordinates into the returned
                            // point.
                            short xPos = reader.getFontTable().getKerningPair((char)mark1, mark1X, mark2X);
                            short yPos = reader.getFontTable().getKerningAdjust((char)mark1, mark1Y, mark2Y);

                            return new AnchorPoint(xPos, yPos);
                        }
                    }
                }
            }
        }

        return null;
    }

}

/*
 * Positions a mark glyph on the nearest preceding base glyph by setting the mark's offset to the
 * difference between a base anchor and the mark's own anchor. The constructor reads the mark
 * coverage and adds it to the lookup digest and to the local digest behind may_have. The base
 * coverage, class count, mark array and base array are read in loadBaseData on the first covered
 * mark. substitute then records the attachment on the mark and steps the buffer past it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class MarkBasePos implements LookupSubtable
{
    Coverage markCoverage, baseCoverage;
    int classCount;
    PairSetArray markArray;
    ScriptList baseArray;

    LayoutTable reader;
    int offset;
    CoverageDigest glyphSet;

    MarkBasePos(int offset, LayoutTable reader, LookupTable lookupTable)
    {
        this.reader = reader;
        this.offset = offset;
        loadMarkCoverage();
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

    void loadMarkCoverage()
    {
        if (markCoverage == null) {
            // The mark coverage offset is the word after the format word, and it is relative to
            // the subtable start.
            int pos = offset;
            pos += 2;
            int readUShort = reader.readUShort(pos);

            markCoverage = SubtableFactory.createSingleSubtable(offset + readUShort, reader);

        }
    }

    void loadBaseData()
    {
        // Everything is read again if any of the three parts is still null.
        if (baseCoverage == null || markArray == null || baseArray == null) {
            int pos = offset;
            // Bytes 4, 6, 8 and 10 hold the base coverage offset, the class count, the mark array
            // offset and the base array offset; classCount is passed on to the base array reader.
            pos += 4;
            int readUShort = reader.readUShort(pos);
            pos += 2;
            baseCoverage = SubtableFactory.createSingleSubtable(offset + readUShort, reader);
            classCount = reader.readUShort(pos);
            pos += 2;
            readUShort = reader.readUShort(pos);
            pos += 2;
            markArray = new PairSetArray(offset + readUShort, reader);
            readUShort = reader.readUShort(pos);
            baseArray = new ScriptList(offset + readUShort, reader, classCount);
        }
    }

    @Override
    public boolean would_apply(ApplyContext n) {
        return false;
    }

    @Override
    public int getSubTableSubFormat()
    {
        return 2;
    }

    public boolean substitute(LookupApplyContext context)
    {
        int codePoint = context.getShape_context().getBuffer().cur(0).getCodePoint();
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int coverageIndex = markCoverage.getCoverageIndex(codePoint);
        // A mark at index 0 has nothing before it to attach to, so it is rejected before any base
        // data is loaded.
        if (coverageIndex > -1 && context.getShape_context().getBuffer().getIdx() != 0) {
            loadBaseData();
            ApplyIterator iter_input = context.iter_input;
            iter_input.reset(context.getShape_context().getBuffer().getIdx(), 1, false);
            // With marks ignored, prev() walks back over intervening marks to the nearest other
            // glyph, which must then be in the base coverage.
            iter_input.set_lookup_props(LookupFlag.IgnoreMarks);
            if (!iter_input.prev())
                return false;
            int idx = iter_input.idx;
            codePoint = context.getShape_context().getBuffer().info[idx].getCodePoint();
            int coverageIndex1 = baseCoverage.getCoverageIndex(codePoint);
            if (coverageIndex1 > -1) {
                int compBase = 0;

                // markClassCount is the number of anchor rows stored for this base record.
                int markClassCount = baseArray.getScripts()[coverageIndex1].getLangSysRecords().length;

                int baseMarkClass = getMarkClass(context.getShape_context().getBuffer().info[idx]);
                int markMarkClass = getMarkClass(context.getShape_context().getBuffer().cur(0));
                int markLigComp = getLigatureComponent(context.getShape_context().getBuffer().cur(0));

                // compBase picks the row. When base and mark share the value above bit 4 of their
                // lig props and the mark has a component, the component (capped at the row count)
                // minus one is used; otherwise the last row is used. For example, 3 rows and
                // component 2 give row 1, and component 5 gives row 2.
                if (baseMarkClass == markMarkClass && markLigComp > 0) {
                    compBase = Math.min(markClassCount, getLigatureComponent(context.getShape_context().getBuffer().cur(0))) - 1;
                    if (enumCache == null)
                        compBase = markClassCount - 1;
                }
                else {
                    compBase = markClassCount - 1;
                }
                int markClass = markArray.getPairSets()[coverageIndex].getMarkClass();

                // The base anchor is looked up by row, then by the mark's class.
                Anchor baseAnchor = baseArray.getScripts()[coverageIndex1].getLangSysRecords()[compBase].getSubtables()[markClass];
                Anchor markAnchor = markArray.getPairSets()[coverageIndex].getAnchor();

                // Offsets are assigned, not added, so earlier offsets on the mark are replaced; a
                // base anchor (500, 700) and a mark anchor (120, 0) give offsets (380, 700).
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setx_offset(baseAnchor.getX() - markAnchor.getX());
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].sety_offset(baseAnchor.getY() - markAnchor.getY());
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setAttachType(1);
                // The chain is the signed distance back to the base: a base at 2 and a mark at 4
                // store -2.
                context.getShape_context().getBuffer().info[context.getShape_context().getBuffer().getIdx()].setAttach_chain(idx - context.getShape_context().getBuffer().getIdx());
                // Bit 8 is ORed into the buffer's scratch flags, keeping the bits already set.
                context.getShape_context().getBuffer().setScratch_flags(new ScratchFlag(context.getShape_context().getBuffer().getScratch_flags().getValue() | 8));

                // Advancing past the mark means each call positions exactly one mark.
                context.getShape_context().getBuffer().next_glyph();

                return true;
            }
        }

        return false;
    }

    // lig props: low 4 bits component, bit 0x10 ligature flag, bits from 5 up the id
    static int getLigatureComponent(GlyphInfo info)
    {
        // A glyph with bit 0x10 set reports component 0; otherwise lig props 0x43, for example,
        // give component 3.
        return isLigature(info) ? 0 : info.getLigProps() & 0x0F;
    }

    static boolean isLigature(GlyphInfo info)
    {
        return (info.getLigProps() & 0x10) != 0;
    }

    static int getMarkClass(GlyphInfo info)
    {
        // The shift drops the low five bits, so lig props 0x43 give 2.
        return info.getLigProps() >> 5;
    }


    public AnchorPoint positionData(GlyphRun2 run, int index) {
        return null;
    }
}

/*
 * Applies pair adjustments where the second glyph is listed explicitly. The covered current glyph
 * selects a pair set, that set's records are binary-searched for the next glyph found by the input
 * iterator, and the matching value records are added to the two glyphs' advances and offsets. The
 * coverage is read in the constructor and fed to the lookup digest and the local digest used by
 * may_have. Value formats and pair set offsets are read by readPairSets, and each set's records by
 * loadPairValueRecords, only when substitute needs them.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class PairPos implements LookupSubtable
{
    Coverage coverage;
    ValueFormat valueFormat1;
    ValueFormat valueFormat2;
    /**
     * One set per coverage index; null until readPairSets runs.
     */
    PairSet[] pairSets;

    LayoutTable reader;
    int offset;
    CoverageDigest glyphSet;

    PairPos(int offset, LayoutTable reader, LookupTable lookupTable)
    {
        this.reader = reader;
        this.offset = offset;
        readCoverage();
        glyphSet = new CoverageDigest();
        if (coverage != null) {
            lookupTable.digest.add_coverage(coverage);
            glyphSet.add_coverage(coverage);
        }
    }

    @Override
    public boolean may_have(int glyph) {
        return glyphSet.may_have(glyph);
    }

    void readCoverage()
    {
        if (coverage == null) {
            int pos = offset;
            // The coverage offset follows the format word and is relative to the subtable start.
            pos += 2;
            int readUShort = reader.readUShort(pos);
            pos += 2;
            coverage = SubtableFactory.createSingleSubtable(offset + readUShort, reader);
        }
    }

    void readPairSets()
    {
        Enums[] dummy = GlyphInfo.getEnumCache();
        if (pairSets == null) {
            int pos = offset;
            // Bytes 4 and 6 hold the two value formats and byte 8 the number of pair sets,
            // followed by their offsets relative to the subtable start.
            pos += 4;
            valueFormat1 = new ValueFormat(reader.readUShort(pos));
            pos += 2;
            valueFormat2 = new ValueFormat(reader.readUShort(pos));
            pos += 2;
            int readUShort = reader.readUShort(pos);
            pos += 2;

            pairSets = new PairSet[readUShort];

            for (int i = 0; i < readUShort; i++) {
                int setOffset = offset + reader.readUShort(pos);
                pos += 2;
                pairSets[i] = new PairSet(setOffset, reader, valueFormat1, valueFormat2);

                if (dummy == null)
                    break;
            }

        }
    }

    @Override
    public boolean would_apply(ApplyContext n) {
        return false;
    }

    public int getSubTableSubFormat()
    {
        return 1;
    }

    public AnchorPoint positionData(GlyphRun2 run, int index) {
        return null;
    }

    public boolean substitute(LookupApplyContext context)
    {
        Enums[] dummy = GlyphInfo.getEnumCache();

        // A following glyph must exist before coverage is even checked; at the last index the
        // method returns false.
        if (context.getShape_context().getBuffer().getIdx() + 1 < context.getShape_context().getBuffer().getLen()) {
            int coverageIndex = coverage.getCoverageIndex(context.getShape_context().getBuffer().cur(0).getCodePoint());
            if (coverageIndex > -1) {
                int curIdx = context.getShape_context().getBuffer().getIdx();
                ApplyIterator iter_input = context.iter_input;

                // next() steps forward to the next glyph the iterator accepts, so the partner can
                // lie beyond index + 1.
                iter_input.reset(context.getShape_context().getBuffer().getIdx(), 1, false);
                if (!iter_input.next())
                    return false;

                // Pair sets are parsed lazily, and records are loaded only for the set that
                // matched.
                readPairSets();
                PairSet pairSet = pairSets[coverageIndex];
                pairSet.loadPairValueRecords();

                int min = 0;
                // max starts at the last record, so an empty set skips the loop and returns false.
                int max = pairSet.getPairValueRecords().length - 1;

                int nextCodePoint = context.getShape_context().getBuffer().info[iter_input.idx].getCodePoint();

                // binary search for the second glyph of the pair
                while (min <= max) {
                    // The search relies on records sorted by second glyph. For example, with
                    // second glyphs 5, 9 and 14 and partner 10, mid 1 moves min to 2, mid 2 moves
                    // max to 1, and the loop ends with no match.
                    int mid = (min + max) / 2;

                    int curCodepoint = pairSet.getPairValueRecords()[mid].getSecondGlyph();
                    if (nextCodePoint < curCodepoint) {
                        max = mid - 1;
                        if (dummy != null)
                            continue;
                    }
                    if (nextCodePoint > curCodepoint) {
                        min = mid + 1;
                        if (dummy != null)
                            continue;
                    }

                    // Reaching this point means the partner equals this record's second glyph.
                    int position2Applied = 0;

                    // Bits 4, 8, 1 and 2 add XAdvance, YAdvance, XPlacement and YPlacement; record
                    // 1 changes the current glyph.
                    if ((valueFormat1.getValue() & 4) == 4) {
                        context.getShape_context().getBuffer().info[curIdx].setx_advance(context.getShape_context().getBuffer().info[curIdx].getx_advance() + pairSet.getPairValueRecords()[mid].getValueRecord1().getXAdvance());
                    }

                    if ((valueFormat1.getValue() & 8) == 8) {
                        context.getShape_context().getBuffer().info[curIdx].sety_advance(context.getShape_context().getBuffer().info[curIdx].gety_advance() + pairSet.getPairValueRecords()[mid].getValueRecord1().getYAdvance());
                    }

                    if ((valueFormat1.getValue() & 1) == 1) {
                        context.getShape_context().getBuffer().info[curIdx].setx_offset(context.getShape_context().getBuffer().info[curIdx].getx_offset() + pairSet.getPairValueRecords()[mid].getValueRecord1().getXPlacement());
                    }

                    if ((valueFormat1.getValue() & 2) == 2) {
                        context.getShape_context().getBuffer().info[curIdx].sety_offset(context.getShape_context().getBuffer().info[curIdx].gety_offset() + pairSet.getPairValueRecords()[mid].getValueRecord1().getYPlacement());
                    }


                    // Record 2 changes the partner, and each field applied is counted.
                    if ((valueFormat2.getValue() & 4) == 4) {
                        context.getShape_context().getBuffer().info[iter_input.idx].setx_advance(context.getShape_context().getBuffer().info[iter_input.idx].getx_advance() + pairSet.getPairValueRecords()[mid].getValueRecord2().getXAdvance());
                        position2Applied++;
                    }

                    if ((valueFormat2.getValue() & 8) == 8) {
                        context.getShape_context().getBuffer().info[iter_input.idx].sety_advance(context.getShape_context().getBuffer().info[iter_input.idx].gety_advance() + pairSet.getPairValueRecords()[mid].getValueRecord2().getYAdvance());
                        position2Applied++;
                    }

                    if ((valueFormat2.getValue() & 1) == 1) {
                        context.getShape_context().getBuffer().info[iter_input.idx].setx_offset(context.getShape_context().getBuffer().info[iter_input.idx].getx_offset() + pairSet.getPairValueRecords()[mid].getValueRecord2().getXPlacement());
                        position2Applied++;
                    }

                    if ((valueFormat2.getValue() & 2) == 2) {
                        context.getShape_context().getBuffer().info[iter_input.idx].sety_offset(context.getShape_context().getBuffer().info[iter_input.idx].gety_offset() + pairSet.getPairValueRecords()[mid].getValueRecord2().getYPlacement());
                        position2Applied++;
                    }

                    // The buffer walks forward to the partner, for example from index 3 to 5 in
                    // two steps.
                    int step1 = iter_input.idx - context.getShape_context().getBuffer().getIdx();

                    if (step1 > 0) {
                        for (int i = 0; i < step1; i++) {
                            context.getShape_context().getBuffer().next_glyph();

                            if (dummy == null)
                                break;
                        }
                    }

                    // If the partner was adjusted, one more step moves past it, so it does not
                    // start a new pair.
                    if (position2Applied != 0)
                        context.getShape_context().getBuffer().next_glyph();

                    return true;
                }
                // No record matched the partner glyph.
                return false;
            }
        }

        return false;
    }
}

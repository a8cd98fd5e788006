/*
 * Applies class-based pair adjustments: when the current glyph is covered, it and the next glyph
 * found by the input iterator are mapped to classes through two class definitions, and the value
 * records stored for that class pair are added to their advances and offsets. The coverage is read
 * in the constructor and fed both to the lookup's digest and to a local digest that may_have uses
 * as a quick filter. The value formats, class definitions and class records are read only on the
 * first coverage hit in substitute. would_apply always returns false and positionData always
 * returns null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ClassPairPos implements LookupSubtable
{
    Coverage coverage;
    ValueFormat valueFormat1;
    ValueFormat valueFormat2;
    ClassDef classDef1;
    ClassDef classDef2;
    /**
     * Indexed by first-glyph class, each entry holding one value pair per second-glyph class; null
     * until readClassRecords runs.
     */
    PairPosSet[] classRecords;

    LayoutTable reader;
    /**
     * Start of the subtable; every offset read from the subtable is added to this value.
     */
    int offset;
    /**
     * Built from the coverage alone, so may_have can rule out glyphs before any class data is
     * parsed.
     */
    CoverageDigest glyphSet;

    ClassPairPos(int offset, LayoutTable reader, LookupTable lookupTable)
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

    void readCoverage()
    {
        // Reading happens once; later calls keep the existing coverage.
        if (coverage == null) {
            int pos = offset;
            // The first word is the subtable format, so the coverage offset sits two bytes in and
            // is relative to the subtable start.
            pos += 2;
            int readUShort = reader.readUShort(pos);
            pos += 2;
            coverage = SubtableFactory.createSingleSubtable(offset + readUShort, reader);
        }
    }

    @Override
    public boolean may_have(int glyph) {
        return glyphSet.may_have(glyph);
    }

    void readClassRecords()
    {
        Enums[] dummy = GlyphInfo.getEnumCache();
        if (classRecords == null) {
            IntHolder pos = new IntHolder(offset);
            // Skips the format and coverage words; the two value formats follow at bytes 4 and 6,
            // then the two class definition offsets at bytes 8 and 10.
            pos.value += 4;
            valueFormat1 = new ValueFormat(reader.readUShort(pos.value));
            pos.value += 2;
            valueFormat2 = new ValueFormat(reader.readUShort(pos.value));
            pos.value += 2;

            int readUShort = reader.readUShort(pos.value);
            pos.value += 2;
            classDef1 = SubtableFactory.createMarkSubtable(offset + readUShort, reader);

            readUShort = reader.readUShort(pos.value);
            pos.value += 2;
            classDef2 = SubtableFactory.createMarkSubtable(offset + readUShort, reader);

            // count is the number of first-glyph classes, and the word after it is the number of
            // second-glyph classes, which is passed to each record.
            int count = reader.readUShort(pos.value);
            pos.value += 2;

            int readUShort2 = reader.readUShort(pos.value);
            pos.value += 2;
            classRecords = new PairPosSet[count];

            for (int i = 0; i < count; i++) {
                // Every record gets the same IntHolder cursor rather than a computed offset.
                classRecords[i] = new PairPosSet(pos, reader, readUShort2, valueFormat1, valueFormat2);

                if (dummy == null)
                    break;
            }
        }
    }

    @Override
    public boolean would_apply(ApplyContext n) {
        return false;
    }

    public int getSubTableSubFormat() { return 2; }

    public AnchorPoint positionData(GlyphRun2 run, int index) {
        return null;
    }

    public boolean substitute(LookupApplyContext context)
    {
        int codePoint = context.getShape_context().getBuffer().cur(0).getCodePoint();

        Enums[] dummy = GlyphInfo.getEnumCache();
        int coverageIndex = coverage.getCoverageIndex(codePoint);

        // Class data is parsed only once a first glyph is known to be covered, so subtables that
        // never match are never fully read.
        if (coverageIndex > -1) {
            readClassRecords();

            int curIdx = context.getShape_context().getBuffer().getIdx();

            // A second glyph must exist: with length 4 and index 3 there is none, and the method
            // returns false.
            if (curIdx + 1 < context.getShape_context().getBuffer().getLen()) {
                ApplyIterator iter_input = context.iter_input;

                // The iterator starts at the current index, and next() steps forward to the next
                // glyph it accepts, so the partner may lie beyond index + 1.
                iter_input.reset(context.getShape_context().getBuffer().getIdx(), 1, false);
                if (!iter_input.next())
                    return false;
                int nextCodePoint = context.getShape_context().getBuffer().info[iter_input.idx].getCodePoint();

                int class1 = classDef1.classOf(codePoint);
                int class2 = classDef2.classOf(nextCodePoint);

                // A negative class from either definition means no pair value applies.
                if (class1 < 0 || class2 < 0)
                    return false;

                int position2Applied = 0;

                // Value format bits pick the fields: 4 adds XAdvance, 8 YAdvance, 1 XPlacement and
                // 2 YPlacement; record 1 is added to the current glyph and leaves its other fields
                // unchanged.
                if ((valueFormat1.getValue() & 4) == 4) {
                    context.getShape_context().getBuffer().info[curIdx].setx_advance(context.getShape_context().getBuffer().info[curIdx].getx_advance() + classRecords[class1].getPairs()[class2].getValueRecord1().getXAdvance());
                }

                if ((valueFormat1.getValue() & 8) == 8) {
                    context.getShape_context().getBuffer().info[curIdx].sety_advance(context.getShape_context().getBuffer().info[curIdx].gety_advance() + classRecords[class1].getPairs()[class2].getValueRecord1().getYAdvance());
                }

                if ((valueFormat1.getValue() & 1) == 1) {
                    context.getShape_context().getBuffer().info[curIdx].setx_offset(context.getShape_context().getBuffer().info[curIdx].getx_offset() + classRecords[class1].getPairs()[class2].getValueRecord1().getXPlacement());
                }

                if ((valueFormat1.getValue() & 2) == 2) {
                    context.getShape_context().getBuffer().info[curIdx].sety_offset(context.getShape_context().getBuffer().info[curIdx].gety_offset() + classRecords[class1].getPairs()[class2].getValueRecord1().getYPlacement());
                }


                // Record 2 goes to the partner glyph, and each field applied is counted so the
                // step below knows whether the partner changed.
                if ((valueFormat2.getValue() & 4) == 4) {
                    context.getShape_context().getBuffer().info[iter_input.idx].setx_advance(context.getShape_context().getBuffer().info[iter_input.idx].getx_advance() + classRecords[class1].getPairs()[class2].getValueRecord2().getXAdvance());
                    position2Applied++;
                }

                if ((valueFormat2.getValue() & 8) == 8) {
                    context.getShape_context().getBuffer().info[iter_input.idx].sety_advance(context.getShape_context().getBuffer().info[iter_input.idx].gety_advance() + classRecords[class1].getPairs()[class2].getValueRecord2().getYAdvance());
                    position2Applied++;
                }

                if ((valueFormat2.getValue() & 1) == 1) {
                    context.getShape_context().getBuffer().info[iter_input.idx].setx_offset(context.getShape_context().getBuffer().info[iter_input.idx].getx_offset() + classRecords[class1].getPairs()[class2].getValueRecord2().getXPlacement());
                    position2Applied++;
                }

                if ((valueFormat2.getValue() & 2) == 2) {
                    context.getShape_context().getBuffer().info[iter_input.idx].sety_offset(context.getShape_context().getBuffer().info[iter_input.idx].gety_offset() + classRecords[class1].getPairs()[class2].getValueRecord2().getYPlacement());
                    position2Applied++;
                }

                // step1 is the distance to the partner; for example, current index 3 and partner 5
                // give step1 2, so next_glyph runs twice and the buffer stands on the partner.
                int step1 = iter_input.idx - context.getShape_context().getBuffer().getIdx();

                if (step1 > 0) {
                    for (int i = 0; i < step1; i++) {
                        context.getShape_context().getBuffer().next_glyph();

                        if (dummy == null)
                            break;
                    }
                }

                // If the partner was adjusted, one more step moves past it, so in the example the
                // buffer ends at 6 and the next call starts after the partner.
                if (position2Applied != 0)
                    context.getShape_context().getBuffer().next_glyph();

                return true;
            }
        }

        return false;
    }
}

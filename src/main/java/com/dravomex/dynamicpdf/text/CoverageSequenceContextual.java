/*
 * Applies a coverage-based context substitution in which every input position has its own coverage
 * table. First the input sequence is matched to find positions. Then the glyph at each position is
 * checked against the coverage for that position. If all pass, the lookup records are applied. The
 * coverages are parsed at construction. The records are parsed on the first full match.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class CoverageSequenceContextual implements LookupSubtable
{
    /**
     * One coverage per input position; the first one also feeds the digests used by may_have.
     */
    Coverage[] coverages;
    LookupRecord[] records;
    LayoutTable2 data;
    int offset;
    CoverageDigest glyphSet;
    int[] scratch;

    CoverageSequenceContextual(int offset, LayoutTable2 data, LookupTable buildContext)
    {
        this.data = data;
        this.offset = offset;
        this.loadCoverages();
        this.glyphSet = new CoverageDigest();
        // Only the first coverage goes into the digests, since it governs the glyph at the current
        // position.
        if (this.coverages != null && this.coverages.length > 0 && this.coverages[0] != null) {
            buildContext.digest.add_coverage(this.coverages[0]);
            this.glyphSet.add_coverage(this.coverages[0]);
        }

        this.scratch = new int[64];
    }

    public boolean may_have(int index)
    {
        return this.glyphSet.may_have(index);
    }

    public AnchorPoint positionData(GlyphRun2 glyphData, int glyphID)
    {
        return null;
    }

    void loadCoverages()
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        if (this.coverages == null) {
            int position = this.offset;
            position += 2;
            int coverageCount = this.data.readUShort(position);
            // Skips both the coverage count and the record count to reach the coverage offsets at
            // byte 6.
            position += 4;
            this.coverages = new Coverage[coverageCount];
            int coverageIndex = 0;

            while(true) {
                if (coverageIndex >= coverageCount) {
                    break;
                }

                // Coverage offsets are relative to the subtable start.
                int coverageOffset = this.offset + this.data.readUShort(position);
                this.coverages[coverageIndex] = SubtableFactory.createSingleSubtable(coverageOffset, this.data);
                position += 2;
                ++coverageIndex;
                if (enumCache == null) {
                    break;
                }
            }
        }

    }

    void loadRecords()
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        if (this.records == null) {
            int position = this.offset;
            position += 2;
            int coverageCount = this.data.readUShort(position);
            position += 2;
            int recordCount = this.data.readUShort(position);
            position += 2;
            // records follow the coverage offset array
            int recordPosition = position + coverageCount * 2;
            this.records = new LookupRecord[recordCount];
            int recordIndex = 0;

            while(true) {
                if (recordIndex >= recordCount) {
                    break;
                }

                this.records[recordIndex] = new LookupRecord(recordPosition, this.data);
                // Each lookup record takes 4 bytes.
                recordPosition += 4;
                ++recordIndex;
                if (enumCache == null) {
                    break;
                }
            }
        }

    }

    public boolean substitute(LookupApplyContext context)
    {
        // The number of coverages is the length of the input sequence.
        int inputCount = this.coverages.length;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        ShapingBuffer buffer = context.getShape_context().getBuffer();
        IntHolder endOffset = new IntHolder(0);
        // Fills scratch with the buffer positions of the input sequence, and those positions are
        // checked below.
        ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch);
        int codePoint = buffer.cur(0).getCodePoint();
        buffer.getIdx();
        this.coverages[0].getCoverageIndex(codePoint);
        Enums[] enumCheck = enumCache;
        int coverageIndex = 0;

        while(coverageIndex < this.coverages.length) {
            // The glyph at the i-th matched position must be in the i-th coverage; any miss
            // rejects the whole sequence.
            if (this.coverages[coverageIndex].getCoverageIndex(buffer.info[this.scratch[coverageIndex]].getCodePoint()) == -1) {
                return false;
            }

            ++coverageIndex;
            if (enumCheck == null) {
                break;
            }
        }

        // Records are read only after a full match, and are then cached by the null check in
        // loadRecords.
        this.loadRecords();
        return ChainCoverageSubtable.applyLookupRecords(context, inputCount, this.scratch, this.records.length, this.records, endOffset.value);
    }

    public boolean would_apply(ApplyContext applyContext)
    {
        return false;
    }

    public int getSubTableSubFormat()
    {
        return 3;
    }
}

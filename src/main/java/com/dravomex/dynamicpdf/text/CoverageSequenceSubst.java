/*
 * Applies a coverage-based sequence substitution, with one coverage per input position. The input
 * sequence is matched first, the glyph at each matched position is tested against its coverage,
 * and then the sequence lookup records are applied. The coverages are parsed at construction. The
 * records are read each time a sequence fully matches.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class CoverageSequenceSubst implements LookupSubtable
{
    Coverage[] coverages;
    SequenceLookupRecord[] records;
    LayoutTable data;
    int offset;
    /**
     * Built from the first coverage only, which is the one that applies to the current glyph.
     */
    CoverageDigest glyphSet;
    /**
     * Receives matched buffer positions from matchInputSequence, indexed by input position.
     */
    int[] scratch;

    CoverageSequenceSubst(int offset, LayoutTable data, LookupTable buildContext)
    {
        this.data = data;
        this.offset = offset;
        this.loadCoverages();
        this.glyphSet = new CoverageDigest();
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

    void loadCoverages()
    {
        int position = this.offset;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        position += 2;
        int coverageCount = this.data.readUShort(position);
        Enums[] enumCheck = enumCache;
        // Skips both the coverage count and the record count to reach the coverage offsets at byte
        // 6.
        position += 4;
        this.coverages = new Coverage[coverageCount];
        int coverageIndex = 0;

        while(coverageIndex < coverageCount) {
            // Coverage offsets are relative to the subtable start.
            int coverageOffset = this.offset + this.data.readUShort(position);
            this.coverages[coverageIndex] = SubtableFactory.createSingleSubtable(coverageOffset, (FontData) this.data);
            position += 2;
            ++coverageIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }

    /**
     * Builds a fresh records array every time it is called, with no cached check.
     */
    void loadRecords()
    {
        int position = this.offset;
        position += 2;
        int coverageCount = this.data.readUShort(position);
        position += 2;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int recordCount = this.data.readUShort(position);
        position += 2;
        // records follow the coverage offset array
        int recordPosition = position + coverageCount * 2;
        this.records = new SequenceLookupRecord[recordCount];
        int recordIndex = 0;
        Enums[] enumCheck = enumCache;

        while(recordIndex < recordCount) {
            this.records[recordIndex] = new SequenceLookupRecord(recordPosition, this.data);
            // Each sequence lookup record takes 4 bytes.
            recordPosition += 4;
            ++recordIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }

    public AnchorPoint positionData(GlyphRun2 glyphData, int glyphID)
    {
        return null;
    }

    public boolean substitute(LookupApplyContext context)
    {
        ShapingBuffer buffer = context.getShape_context().getBuffer();
        int codePoint = buffer.cur(0).getCodePoint();
        buffer.getIdx();
        this.coverages[0].getCoverageIndex(codePoint);
        int inputCount = this.coverages.length;
        IntHolder endOffset = new IntHolder(0);
        // Fills scratch with the positions of the input sequence, which the coverage checks below
        // rely on.
        ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch);
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int coverageIndex = 0;
        Enums[] enumCheck = enumCache;

        while(coverageIndex < this.coverages.length) {
            // The glyph at each matched position must appear in the coverage for that position; a
            // miss returns false.
            if (this.coverages[coverageIndex].getCoverageIndex(buffer.info[this.scratch[coverageIndex]].getCodePoint()) == -1) {
                return false;
            }

            ++coverageIndex;
            if (enumCheck == null) {
                break;
            }
        }

        this.loadRecords();
        return CoverageChainSubst.applySeqLookups(context, inputCount, this.scratch, this.records.length, this.records, endOffset.value);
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

/*
 * Applies a glyph-based context substitution. The current glyph's coverage index selects a rule
 * set, and each rule lists exact glyph values that must follow the current glyph. The coverage is
 * parsed at construction. The rule sets are parsed on the first covered glyph and cached for later
 * calls.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class CoverageContextualSubst implements LookupSubtable
{
    Coverage coverage;
    /**
     * Indexed by coverage index, not by class.
     */
    ClassSubRuleSet[] ruleSets;
    LayoutTable2 data;
    int offset;
    CoverageDigest glyphSet;
    /**
     * Receives matched positions from matchInputSequence for applyLookupRecords.
     */
    int[] scratch;

    CoverageContextualSubst(int offset, LayoutTable2 data, LookupTable buildContext)
    {
        this.data = data;
        this.offset = offset;
        this.loadCoverage();
        this.glyphSet = new CoverageDigest();
        if (this.coverage != null) {
            buildContext.digest.add_coverage(this.coverage);
            this.glyphSet.add_coverage(this.coverage);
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

    void loadCoverage()
    {
        // The coverage offset at byte 2 is relative to the subtable start.
        int position = this.offset + 2;
        if (this.coverage == null) {
            this.coverage = SubtableFactory.createSingleSubtable(this.offset + this.data.readUShort(position), this.data);
        }

    }

    public boolean substitute(LookupApplyContext context)
    {
        int position = this.offset;
        // Position 4 holds the rule-set count, followed by one 2-byte offset per set.
        position += 4;
        Enums[] enumCache = GlyphInfo.getEnumCache();
        ShapingBuffer buffer = context.getShape_context().getBuffer();
        Enums[] enumCheck = enumCache;
        int codePoint = buffer.cur(0).getCodePoint();
        int idx = buffer.getIdx();
        int coverageIndex = this.coverage.getCoverageIndex(codePoint);
        if (coverageIndex > -1) {
            // rule sets are read on first use
            if (this.ruleSets == null) {
                int setCount = this.data.readUShort(position);
                position += 2;
                this.ruleSets = new ClassSubRuleSet[setCount];
                int setIndex = 0;

                do {
                    if (setIndex >= setCount) {
                        break;
                    }

                    int setOffset = this.data.readUShort(position);
                    // Set offsets are relative to the subtable start.
                    this.ruleSets[setIndex] = new ClassSubRuleSet(this.offset + setOffset, this.data);
                    position += 2;
                    ++setIndex;
                } while (enumCheck != null);
            }

            // A coverage index beyond the parsed sets, or a missing set, means no substitution.
            if (coverageIndex >= this.ruleSets.length || this.ruleSets[coverageIndex] == null) {
                return false;
            }

            ClassSubRuleSet ruleSet = this.ruleSets[coverageIndex];
            int ruleIndex = 0;

            while(ruleIndex < ruleSet.subRules.length) {
                int matched = 0;
                ClassSubRule rule = ruleSet.subRules[ruleIndex];
                int inputIndex = 0;

                // Compares the glyphs directly after idx, one by one, with the rule's glyph
                // values. It stops at the first difference, so matched counts only the leading
                // equal glyphs.
                while(inputIndex < rule.inputGlyphs.length && buffer.info[idx + inputIndex + 1].getCodePoint() == rule.inputGlyphs[inputIndex]) {
                    ++matched;
                    ++inputIndex;
                    if (enumCheck == null) {
                        break;
                    }
                }

                // The rule applies only if every listed glyph matched. For example, a rule with
                // inputs [7, 9] needs glyphs 7 and 9 at idx+1 and idx+2.
                if (matched == rule.inputGlyphs.length) {
                    // The current glyph is the first input position, so the total is one more than
                    // the stored list.
                    int inputCount = rule.inputGlyphs.length + 1;
                    IntHolder endOffset = new IntHolder(0);
                    ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch);
                    return ChainCoverageSubtable.applyLookupRecords(context, inputCount, this.scratch, rule.lookupRecords.length, rule.lookupRecords, endOffset.value);
                }

                ++ruleIndex;
                if (enumCheck == null) {
                    return false;
                }
            }
        }

        return false;
    }

    public boolean would_apply(ApplyContext applyContext)
    {
        return false;
    }

    public int getSubTableSubFormat()
    {
        return 1;
    }
}

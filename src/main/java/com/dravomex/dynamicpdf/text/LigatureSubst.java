/*
 * Looks up the current glyph's coverage index to choose a set of rules. Each rule lists exact
 * glyph values that must follow the current glyph. The first rule whose glyphs all match has its
 * entries applied through applySeqLookups. The coverage is parsed at construction. The sets are
 * parsed the first time a covered glyph is seen.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class LigatureSubst implements LookupSubtable
{
    Coverage coverage;
    /**
     * Indexed by coverage index; each entry is built from an offset relative to the subtable
     * start.
     */
    ClassRuleSetArray[] ligatureSets;
    LayoutTable data;
    int offset;
    CoverageDigest glyphSet;
    /**
     * Receives matched positions from matchInputSequence for applySeqLookups.
     */
    int[] scratch;

    LigatureSubst(int offset, LayoutTable data, LookupTable buildContext)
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
        if (this.coverage == null) {
            int position = this.offset;
            position += 2;
            // The coverage offset at byte 2 is relative to the subtable start.
            this.coverage = SubtableFactory.createSingleSubtable(this.offset + this.data.readUShort(position), (FontData) this.data);
        }

    }

    void loadLigatureSets()
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        if (this.ligatureSets == null) {
            int position = this.offset;
            // The set count is at byte 4, followed by one 2-byte offset per set.
            position += 4;
            int setCount = this.data.readUShort(position);
            position += 2;
            this.ligatureSets = new ClassRuleSetArray[setCount];
            int setIndex = 0;

            while(true) {
                if (setIndex >= setCount) {
                    break;
                }

                int setOffset = this.data.readUShort(position);
                this.ligatureSets[setIndex] = new ClassRuleSetArray(this.offset + setOffset, this.data);
                position += 2;
                ++setIndex;
                if (enumCache == null) {
                    break;
                }
            }
        }

    }

    public boolean substitute(LookupApplyContext context)
    {
        ShapingBuffer buffer = context.getShape_context().getBuffer();
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int codePoint = buffer.cur(0).getCodePoint();
        Enums[] enumCheck = enumCache;
        int idx = buffer.getIdx();
        int coverageIndex = this.coverage.getCoverageIndex(codePoint);
        if (coverageIndex > -1) {
            this.loadLigatureSets();
            // A coverage index beyond the parsed sets, or a missing set, gives no substitution.
            if (coverageIndex >= this.ligatureSets.length || this.ligatureSets[coverageIndex] == null) {
                return false;
            }

            ClassRuleSetArray ruleSetArray = this.ligatureSets[coverageIndex];
            int ruleIndex = 0;

            while(ruleIndex < ruleSetArray.ruleSets.length) {
                int matched = 0;
                ClassRuleSet2 ruleSet = ruleSetArray.ruleSets[ruleIndex];
                int inputIndex = 0;

                // Checks the glyphs right after idx against the rule's inputs in order, stopping
                // at the first mismatch.
                while(inputIndex < ruleSet.inputs.length && buffer.info[idx + inputIndex + 1].getCodePoint() == ruleSet.inputs[inputIndex]) {
                    ++matched;
                    ++inputIndex;
                    if (enumCheck == null) {
                        break;
                    }
                }

                // Only a rule whose inputs all matched is applied; for example, inputs [12, 30]
                // need glyph 12 at idx+1 and glyph 30 at idx+2.
                if (matched == ruleSet.inputs.length) {
                    // One extra position for the current glyph, which the inputs do not list.
                    int inputCount = ruleSet.inputs.length + 1;
                    IntHolder endOffset = new IntHolder(0);
                    ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch);
                    return CoverageChainSubst.applySeqLookups(context, inputCount, this.scratch, ruleSet.entries.length, ruleSet.entries, endOffset.value);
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

/*
 * Applies a class-based sequence substitution. The current glyph must be in the coverage, and the
 * classes of the following glyphs must match a rule's key sequence. Matched positions are then
 * handed to applySeqLookups with the rule's entries. The coverage is parsed at construction.
 * loadClassSets parses the class definition and the class-indexed rule sets together the first
 * time a covered glyph is seen.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ClassSequenceSubst implements LookupSubtable
{
    Coverage coverage;
    ClassDef classDef;
    /**
     * Indexed by class value; an entry stays null when its stored offset is zero.
     */
    RuleSetArray[] subRuleSets;
    LayoutTable data;
    int offset;
    CoverageDigest glyphSet;
    /**
     * Receives the matched glyph positions from matchInputSequence for use by applySeqLookups.
     */
    int[] scratch;

    /**
     * The coverage must exist before the digests can be filled, so loadCoverage runs first.
     */
    ClassSequenceSubst(int offset, LayoutTable data, LookupTable buildContext)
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

    void loadCoverage()
    {
        if (this.coverage == null) {
            int position = this.offset;
            position += 2;
            // The coverage offset at byte 2 is relative to the subtable start.
            int coverageOffset = this.offset + this.data.readUShort(position);
            position += 2;
            this.coverage = SubtableFactory.createSingleSubtable(coverageOffset, (FontData) this.data);
        }

    }

    void loadClassSets()
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        // The null check makes the parse happen once; later calls reuse classDef and subRuleSets.
        if (this.subRuleSets == null) {
            int position = this.offset;
            // The class definition offset is at byte 4, followed by the set count at byte 6 and
            // then the set offsets.
            position += 4;
            this.classDef = SubtableFactory.createMarkSubtable(this.offset + this.data.readUShort(position), this.data);
            position += 2;
            int setCount = this.data.readUShort(position);
            position += 2;
            this.subRuleSets = new RuleSetArray[setCount];
            int setIndex = 0;

            while(true) {
                if (setIndex >= setCount) {
                    break;
                }

                int setOffset = this.data.readUShort(position);
                position += 2;
                // a zero offset means no rules for this class
                if (setOffset != 0) {
                    this.subRuleSets[setIndex] = new RuleSetArray(this.offset + setOffset, this.data);
                }

                ++setIndex;
                if (enumCache == null) {
                    break;
                }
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
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int codePoint = buffer.cur(0).getCodePoint();
        Enums[] enumCheck = enumCache;
        int idx = buffer.getIdx();
        if (this.coverage.getCoverageIndex(codePoint) > -1) {
            this.loadClassSets();
            int classIndex = this.classDef.classOf(codePoint);
            // Rejects negative class values and classes beyond the parsed set array before
            // indexing.
            if (classIndex < 0 || classIndex >= this.subRuleSets.length) {
                return false;
            }

            RuleSetArray ruleSetArray = this.subRuleSets[classIndex];
            if (ruleSetArray == null) {
                return false;
            }

            int ruleIndex = 0;

            do {
                if (ruleIndex >= ruleSetArray.getRuleSets().length) {
                    return false;
                }

                RuleSet2 rule = ruleSetArray.getRuleSets()[ruleIndex];
                // Ensures enough glyphs remain after the current one; for example, with idx 2 and
                // length 5, two keys pass (4 < 5) but three do not.
                if (idx + rule.keys.length < buffer.getLen()) {
                    ApplyIterator iterInput = context.iter_input;
                    iterInput.reset(buffer.getIdx(), rule.keys.length, false);
                    boolean matched = true;
                    int keyIndex = 0;

                    while(keyIndex < rule.keys.length) {
                        if (!iterInput.next()) {
                            matched = false;
                            break;
                        }

                        // Each glyph the iterator reaches must have the class listed at the same
                        // key position.
                        if (this.classDef.classOf(buffer.info[iterInput.idx].getCodePoint()) != rule.keys[keyIndex]) {
                            matched = false;
                            if (enumCheck != null) {
                                break;
                            }
                        }

                        ++keyIndex;
                        if (enumCheck == null) {
                            break;
                        }
                    }

                    if (matched) {
                        // Adds one for the current glyph, which the keys do not include.
                        int inputCount = rule.keys.length + 1;
                        IntHolder endOffset = new IntHolder(0);
                        // The rule's entries are applied only when the full input sequence is
                        // matched. If it is not, the next rule is tried.
                        if (ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch)) {
                            return CoverageChainSubst.applySeqLookups(context, inputCount, this.scratch, rule.getEntries().length, rule.getEntries(), endOffset.value);
                        }
                    }
                }

                ++ruleIndex;
            } while (enumCheck != null);
        }

        return false;
    }

    public boolean would_apply(ApplyContext applyContext)
    {
        return false;
    }

    public int getSubTableSubFormat()
    {
        return 2;
    }
}

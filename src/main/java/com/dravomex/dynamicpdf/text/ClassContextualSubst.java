/*
 * Applies a class-based context substitution. The current glyph must be in the coverage, and the
 * classes of the glyphs after it must match a rule's class sequence. When they do, the rule's
 * lookup records are applied to the matched positions. Only the coverage is parsed at
 * construction. The class definition and the class rule sets are parsed the first time a covered
 * glyph is seen, then cached in fields for later calls.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ClassContextualSubst implements LookupSubtable
{
    Coverage coverage;
    /**
     * Built on first successful coverage lookup in substitute and reused afterwards.
     */
    ClassDef classDef;
    /**
     * Indexed by class value; an entry stays null when its stored offset is zero.
     */
    ClassRuleSet[] classRuleSets;
    LayoutTable2 data;
    int offset;
    CoverageDigest glyphSet;
    /**
     * Filled by matchInputSequence with the buffer positions of the matched glyphs, which
     * applyLookupRecords then reads.
     */
    int[] scratch;

    /**
     * Coverage is loaded eagerly so its glyphs can be added to both the enclosing lookup's digest
     * and this subtable's own digest, used by may_have.
     */
    ClassContextualSubst(int offset, LayoutTable2 data, LookupTable buildContext)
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

    public boolean would_apply(ApplyContext applyContext)
    {
        return false;
    }

    public int getSubTableSubFormat()
    {
        return 2;
    }

    void loadCoverage()
    {
        // The coverage offset is the second field, at byte 2, and is relative to the subtable
        // start.
        int position = this.offset + 2;
        if (this.coverage == null) {
            this.coverage = SubtableFactory.createSingleSubtable(this.offset + this.data.readUShort(position), this.data);
        }

    }

    public boolean substitute(LookupApplyContext context)
    {
        ShapingBuffer buffer = context.getShape_context().getBuffer();
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int position = this.offset;
        // Skips the format and coverage-offset fields to reach the class definition offset at byte
        // 4.
        position += 4;
        Enums[] enumCheck = enumCache;
        int codePoint = buffer.cur(0).getCodePoint();
        int idx = buffer.getIdx();
        if (this.coverage.getCoverageIndex(codePoint) > -1) {
            if (this.classDef == null) {
                this.classDef = SubtableFactory.createMarkSubtable(this.offset + this.data.readUShort(position), this.data);
            }

            // Moves to the rule-set count at byte 6, which is read only when the sets are still
            // unparsed.
            position += 2;
            int classIndex = this.classDef.classOf(codePoint);
            if (classIndex > -1) {
                if (this.classRuleSets == null) {
                    int setCount = this.data.readUShort(position);
                    position += 2;
                    this.classRuleSets = new ClassRuleSet[setCount];
                    int setIndex = 0;

                    do {
                        if (setIndex >= setCount) {
                            break;
                        }

                        int setOffset = this.data.readUShort(position);
                        position += 2;
                        // a zero offset means no rules for this class
                        if (setOffset != 0) {
                            this.classRuleSets[setIndex] = new ClassRuleSet(this.offset + setOffset, this.data);
                        }

                        ++setIndex;
                    } while (enumCheck != null);
                }

                // A class value with no corresponding set, or a set whose offset was zero, yields
                // no substitution.
                ClassRuleSet ruleSet = classIndex < this.classRuleSets.length ? this.classRuleSets[classIndex] : null;
                if (ruleSet == null) {
                    return false;
                }

                int ruleIndex = 0;

                do {
                    if (ruleIndex >= ruleSet.getRules().length) {
                        return false;
                    }

                    ClassRule rule = ruleSet.getRules()[ruleIndex];
                    // Requires enough glyphs after the current one; for example, with idx 3 and
                    // buffer length 6, a rule with 2 input classes passes (5 < 6), but one with 3
                    // does not.
                    if (idx + rule.inputGlyphs.length < buffer.getLen()) {
                        ApplyIterator iterInput = context.iter_input;
                        iterInput.reset(buffer.getIdx(), rule.inputGlyphs.length, false);
                        boolean matched = true;
                        int inputIndex = 0;

                        while(inputIndex < rule.inputGlyphs.length) {
                            if (!iterInput.next()) {
                                matched = false;
                                break;
                            }

                            // Compares the class of each glyph the iterator visits after the
                            // current one with the rule's expected class, in order.
                            if (this.classDef.classOf(buffer.info[iterInput.idx].getCodePoint()) != rule.inputGlyphs[inputIndex]) {
                                matched = false;
                                if (enumCheck != null) {
                                    break;
                                }
                            }

                            ++inputIndex;
                            if (enumCheck == null) {
                                break;
                            }
                        }

                        if (matched) {
                            // The current glyph counts as the first input position, so the total
                            // is one more than the stored class list.
                            int inputCount = rule.inputGlyphs.length + 1;
                            IntHolder endOffset = new IntHolder(0);
                            // If the full input sequence cannot be matched, the loop moves on to
                            // the next rule. Otherwise this rule's lookups are applied and their
                            // result is returned.
                            if (ChainCoverageSubtable.matchInputSequence(context, inputCount, null, buffer, null, null, endOffset, this.scratch)) {
                                return ChainCoverageSubtable.applyLookupRecords(context, inputCount, this.scratch, rule.getLookupRecords().length, rule.getLookupRecords(), endOffset.value);
                            }
                        }
                    }

                    ++ruleIndex;
                } while (enumCheck != null);
            }
        }

        return false;
    }

    public AnchorPoint positionData(GlyphRun2 glyphData, int glyphID)
    {
        return null;
    }
}

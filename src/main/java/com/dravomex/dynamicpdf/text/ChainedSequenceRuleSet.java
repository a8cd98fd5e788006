/*
 * Reads a count-prefixed array of offsets and builds a ChainedSequenceRule at each offset. The
 * offsets are resolved against the start of this set.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ChainedSequenceRuleSet
{
    ChainedSequenceRule[] rules;

    ChainedSequenceRuleSet(int defaultIndex, FontData fontData)
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        int start = defaultIndex;
        int ruleCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.rules = new ChainedSequenceRule[ruleCount];
        Enums[] enumCheck = enumCache;
        int ruleIndex = 0;

        while(ruleIndex < ruleCount) {
            // Offsets are relative to the set's own start, not the cursor; for example, a start of
            // 100 and a stored offset of 20 read a rule at 120.
            int ruleOffset = start + fontData.readUShort(defaultIndex);
            this.rules[ruleIndex] = new ChainedSequenceRule(ruleOffset, fontData);
            defaultIndex += 2;
            ++ruleIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }
}

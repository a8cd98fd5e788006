/*
 * Parses one chained-context rule from font data, starting at a byte offset. The rule holds four
 * count-prefixed lists read in a fixed order: backtrack values, input values, lookahead values,
 * then lookup records. A single cursor moves forward through them. Each value is a 2-byte unsigned
 * read that advances the cursor by 2, and each lookup record takes 4 bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ChainedSequenceRule
{
    /**
     * Raw 16-bit values as read from the font; nothing here interprets them as glyphs or classes.
     */
    int[] backtrack;
    int[] input;
    int[] lookahead;
    LookupRecord[] records;

    ChainedSequenceRule(int defaultIndex, FontData fontData)
    {
        Enums[] enumCache = GlyphInfo.getEnumCache();
        Enums[] enumCheck = enumCache;
        // The backtrack count sits at the start offset, and its values follow immediately.
        int backtrackCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.backtrack = new int[backtrackCount];
        int backtrackIndex = 0;

        while(backtrackIndex < backtrackCount) {
            this.backtrack[backtrackIndex] = fontData.readUShort(defaultIndex);
            defaultIndex += 2;
            ++backtrackIndex;
            if (enumCheck == null) {
                break;
            }
        }

        // the input count includes the first glyph, which is not stored
        int inputCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        // Math.max handles a stored input count of 0, which would otherwise make an array of size
        // -1 and throw NegativeArraySizeException.
        this.input = new int[Math.max(0, inputCount - 1)];
        int inputIndex = 0;

        while(inputIndex < inputCount - 1) {
            this.input[inputIndex] = fontData.readUShort(defaultIndex);
            defaultIndex += 2;
            ++inputIndex;
            if (enumCheck == null) {
                break;
            }
        }

        // The lookahead count comes right after the last input value, so the input lists must be
        // consumed first for this read to land correctly.
        int lookaheadCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.lookahead = new int[lookaheadCount];
        int lookaheadIndex = 0;

        while(lookaheadIndex < lookaheadCount) {
            this.lookahead[lookaheadIndex] = fontData.readUShort(defaultIndex);
            defaultIndex += 2;
            ++lookaheadIndex;
            if (enumCheck == null) {
                break;
            }
        }

        int recordCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.records = new LookupRecord[recordCount];
        int recordIndex = 0;

        while(recordIndex < recordCount) {
            this.records[recordIndex] = new LookupRecord(defaultIndex, fontData);
            // Records are packed back to back, so the cursor moves by a fixed 4-byte stride and
            // does not depend on what LookupRecord reads.
            defaultIndex += 4;
            ++recordIndex;
            if (enumCheck == null) {
                break;
            }
        }

    }
}

/*
 * Parses one chained context rule that lists glyphs directly. It reads the backtrack, input and
 * lookahead arrays, each a 2-byte count followed by 2-byte glyph values, and then a count and
 * 4-byte sequence lookup records. A single cursor moves through the blocks in order. The class has
 * no accessors, so its arrays are package-private fields.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文规则定义
/// <ul> 
///   <li> 回溯序列的数量</li>
///   <li> 回溯序列列表</li>
///   <li> 输入序列的数量</li>
///   <li> 输入序列列表</li>
///   <li> 附加序列的数量</li>
///   <li> 附加序列列表</li>
///   <li> 序列查找记录列表</li>
/// </ul>
class ChainRule {
    // 回溯序列列表
    int[] backtrackGlyphs;
    // 输入序列列表
    int[] inputGlyphs;
    // 附加序列列表
    int[] lookaheadGlyphs;
    // 序列查找记录列表
    SequenceLookupRecord[] lookupRecords;
    
    /**
     * offset is absolute; ChainRuleSet computes it from its own start plus a relative offset.
     */
    ChainRule(int offset, LayoutTable table) {
        // 回溯序列列表的数量
        int position = offset;
        Enums[] enums = GlyphInfo.getEnumCache();
        int backtrackCount = table.readUShort(position);
        position += 2;
        backtrackGlyphs = new int[backtrackCount];
        for (int i = 0; i < backtrackCount; i++) {
            backtrackGlyphs[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 输入序列列表的数量
        int inputCount = table.readUShort(position);
        position += 2;
        // The input count includes the first glyph, which is not stored, so a count of 3 reads two
        // glyphs and a count of 1 leaves the array empty.
        inputGlyphs = new int[inputCount - 1];
        for (int i = 0; i < inputCount - 1; i++) {
            inputGlyphs[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 附加序列列表的数量
        int lookaheadCount = table.readUShort(position);
        position += 2;
        lookaheadGlyphs = new int[lookaheadCount];
        for (int i = 0; i < lookaheadCount; i++) {
            lookaheadGlyphs[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 序列查找记录列表的数量
        int seqLookupCount = table.readUShort(position);
        position += 2;
        // One record per 4-byte slot; the cursor skips 4 bytes after each one is constructed.
        lookupRecords = new SequenceLookupRecord[seqLookupCount];
        for (int i = 0; i < seqLookupCount; i++) {
            lookupRecords[i] = new SequenceLookupRecord(position, table);
            position += 4;
            if (enums == null) {
                break;
            }
        }
    }
}

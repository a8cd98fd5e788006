/*
 * Parses one chained class-context rule out of a LayoutTable. Starting at the given offset, it
 * reads the backtrack, input and lookahead blocks, each a 2-byte count followed by that many
 * 2-byte class values, and then a count of 4-byte sequence lookup records. A single cursor,
 * position, runs forward through the four blocks, so they can only be read in this order and each
 * block starts where the previous one ended. The getters return the parsed arrays themselves, not
 * copies.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文限制规则定义
/// <ul>
///   <li> 回溯序列的数量</li>
///   <li> 回溯序列列表</li>
///   <li> 输入序列的数量</li>
///   <li> 输入序列列表</li>
///   <li> 附加序列的数量</li>
///   <li> 附加序列列表</li>
///   <li> 序列查找记录的数量</li>
///   <li> 序列查找记录列表</li>
/// </ul>
class ChainClassRule {
    // 回溯序列列表
    int[] backtrackClasses;
    // 输入序列列表
    int[] inputClasses;
    // 附加序列列表
    int[] lookaheadClasses;
    // 序列查找记录列表
    SequenceLookupRecord[] lookupRecords;
    
    /**
     * logicalOffset is an absolute offset into table; ChainClassRuleSet computes it as the set's
     * start plus a relative offset read from the set.
     */
    ChainClassRule(int logicalOffset, LayoutTable table) {
        // 回溯序列的数量
        int position = logicalOffset;
        // Every field read here is 2 bytes wide, which is why position moves by 2 after each read.
        int backtrackLength = table.readUShort(position);
        position += 2;
        Enums[] enums = GlyphInfo.getEnumCache();
        // 回溯序列列表
        backtrackClasses = new int[backtrackLength];
        for (int i = 0; i < backtrackLength; i++) {
            backtrackClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 输入序列的数量
        int inputLength = table.readUShort(position);
        position += 2;
        // The stored input count includes the first input glyph, whose class is not listed, so
        // only count − 1 entries follow. A count of 3 yields two classes; a count of 0 would make
        // the array size −1 and throw NegativeArraySizeException.
        inputClasses = new int[inputLength - 1];
        for (int i = 0; i < inputLength - 1; i++) {
            inputClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 附加序列的数量
        int lookaheadLength = table.readUShort(position);
        position += 2;
        lookaheadClasses = new int[lookaheadLength];
        for (int i = 0; i < lookaheadLength; i++) {
            lookaheadClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 序列查找记录列表的数量
        int seqLookupCount = table.readUShort(position);
        position += 2;
        // Records are read from consecutive 4-byte slots after the lookup count.
        lookupRecords = new SequenceLookupRecord[seqLookupCount];
        for (int i = 0; i < seqLookupCount; i++) {
            // The record is built from the current position, and the cursor then skips its 4 bytes
            // to reach the next one.
            lookupRecords[i] = new SequenceLookupRecord(position, table);
            position += 4;
            if (enums == null) {
                break;
            }
        }
    }

    int[] getBacktrackClasses() {
        return backtrackClasses;
    }
    
    int[] getInputClasses() {
        return inputClasses;
    }
    
    int[] getLookaheadClasses() {
        return lookaheadClasses;
    }
    
    SequenceLookupRecord[] getLookupRecords() {
        return lookupRecords;
    }
    
}

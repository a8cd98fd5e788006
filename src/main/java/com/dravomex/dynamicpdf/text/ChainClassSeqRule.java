/*
 * Parses one chained class-context rule from FontData. It reads the backtrack, input and lookahead
 * class arrays, each a 2-byte count followed by 2-byte class values, and then a count of 4-byte
 * lookup records. One cursor moves through the blocks in order, and the single variable count is
 * reused for each block's length. The getters return the parsed arrays directly.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文限制规则
/// <ul>
///   <li> 回溯序列类的数量</li>
///   <li> 回溯序列的类</li>
///   <li> 输入序列类的数量（含首字形）</li>
///   <li> 输入序列的类</li>
///   <li> 附加序列类的数量</li>
///   <li> 附加序列的类</li>
///   <li> 序列查找记录数</li>
///   <li> 序列查找记录列表</li>
/// </ul>
class ChainClassSeqRule {
    // 回溯序列的类
    int[] backtrackClasses;
    // 输入序列的类
    int[] inputClasses;
    // 附加序列的类
    int[] lookaheadClasses;
    // 序列查找记录列表
    LookupRecord[] lookupRecords;
    
    /**
     * offset is absolute; ChainClassSeqRuleSet passes its own start plus a relative offset.
     */
    ChainClassSeqRule(int offset, FontData table) {
        int position = offset;
        int count = table.readUShort(position);
        position += 2;
        // 回溯序列的类
        Enums[] enums = GlyphInfo.getEnumCache();
        backtrackClasses = new int[count];
        for (int i = 0; i < count; i++) {
            backtrackClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 输入序列的类
        count = table.readUShort(position);
        position += 2;
        // The input count includes the first glyph, which has no stored class, so count − 1
        // classes are read. A count of 1 gives an empty array, while 0 would make the size −1 and
        // throw NegativeArraySizeException.
        inputClasses = new int[count - 1];
        for (int i = 0; i < count - 1; i++) {
            inputClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 附加序列的类
        count = table.readUShort(position);
        position += 2;
        lookaheadClasses = new int[count];
        for (int i = 0; i < count; i++) {
            lookaheadClasses[i] = table.readUShort(position);
            position += 2;
            if (enums == null) {
                break;
            }
        }
        // 序列查找记录列表的数量
        count = table.readUShort(position);
        position += 2;
        // 序列查找记录列表
        lookupRecords = new LookupRecord[count];
        for (int i = 0; i < count; i++) {
            // Each LookupRecord takes 4 bytes, so the cursor steps by 4 after constructing one at
            // the current position.
            lookupRecords[i] = new LookupRecord(position, table);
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
    
    LookupRecord[] getLookupRecords() {
        return lookupRecords;
    }
    
}

/*
 * Reads a chained class-context rule set from FontData. It reads a 2-byte rule count, then 2-byte
 * offsets relative to the set's start, and parses a ChainClassSeqRule at each resolved offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文限制规则集
/// <ul> 
///   <li> 规则定义的数目</li>
///   <li> 规则定义的偏移列表</li>
/// </ul>
class ChainClassSeqRuleSet {
    // 规则
    ChainClassSeqRule[] rules;
    
    ChainClassSeqRuleSet(int offset, FontData table) {
        Enums[] enums = GlyphInfo.getEnumCache();
        // 规则定义的数量
        int logicalAbsoluteOffset = offset;
        int position = offset;
        int count = table.readUShort(position);
        position += 2;
        // 规则定义表的偏移
        rules = new ChainClassSeqRule[count];
        for (int i = 0; i < count; i++) {
            int relativeOffset = table.readUShort(position);
            position += 2;
            // The rule offset is added to the set start, not to the cursor. For example, a set at
            // 500 and a relative offset 20 place the rule at 520.
            rules[i] = new ChainClassSeqRule(logicalAbsoluteOffset + relativeOffset, table);
            if (enums == null) {
                break;
            }
        }
    }

    ChainClassSeqRule[] getRules() {
        return rules;
    }
    
}

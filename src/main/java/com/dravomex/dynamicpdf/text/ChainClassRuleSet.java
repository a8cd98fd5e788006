/*
 * Reads a set of chained class-context rules. It reads a 2-byte count, then that many 2-byte
 * offsets, and resolves each offset against the set's own start to parse a ChainClassRule there.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文限制规则定义的集合
/// <ul>
///   <li> 规则定义的数量</li>
///   <li> 规则定义列表</li>
/// </ul>
class ChainClassRuleSet {
    // 规则定义列表
    ChainClassRule[] rules;
    
    ChainClassRuleSet(int logicalAbsoluteOffset, LayoutTable table) {
        // 规则定义的数量
        int position = logicalAbsoluteOffset;
        Enums[] enums = GlyphInfo.getEnumCache();
        int count = table.readUShort(position);
        position += 2;
        // 规则定义列表
        rules = new ChainClassRule[count];
        for (int i = 0; i < count; i++) {
            // Offsets are relative to the start of the set, not to the cursor. For example, a set
            // at 200 with relative offset 12 gives a rule at 212.
            int relativeOffset = table.readUShort(position);
            rules[i] = new ChainClassRule(logicalAbsoluteOffset + relativeOffset, table);
            position += 2;
            if (enums == null) {
                break;
            }
        }
    }
    
    ChainClassRule[] getRules() {
        return rules;
    }
    
}

/*
 * Reads a set of chained context rules from a LayoutTable. It reads a 2-byte count, then 2-byte
 * offsets relative to the set's start, and parses a ChainRule at each resolved offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 上下文规则定义的集合
/// <ul>
///   <li> 规则定义的数量</li>
///   <li> 规则定义的偏移</li>
///   <li> 规则定义列表</li>
/// </ul>
class ChainRuleSet {
    ChainRule[] rules;
    
    ChainRuleSet(int logicalAbsoluteOffset, LayoutTable table) {
        Enums[] enums = GlyphInfo.getEnumCache();
        // 记住偏移的基准
        int position, b;
        position = b = logicalAbsoluteOffset;
        // 读取规则定义集合的数量
        int count = table.readUShort(position);
        position += 2;
        // 规则定义列表的存储空间
        rules = new ChainRule[count];
        // 读取规则定义
        for (int i = 0; i < count; i++) {
            // 记住偏移
            int dataPos = b + table.readUShort(position);
            rules[i] = new ChainRule(dataPos, table);
            position += 2;
            if (enums == null) {
                break;
            }
        }
    }
}

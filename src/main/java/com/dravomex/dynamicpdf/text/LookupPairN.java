/*
 * Groups a ThaiShaper reference, fixed at construction, with a VerticalAlignment and a
 * TextDirection2 that remain mutable.
 */
package com.dravomex.dynamicpdf.text;

/// 保存所属的 ThaiShaper 以及两个关联值
class LookupPairN {
    
    final ThaiShaper context;
    
    VerticalAlignment primary;
    
    TextDirection2 secondary;

    public LookupPairN(ThaiShaper logic, VerticalAlignment a0, TextDirection2 a1) {
        context = logic;
        primary = a0;
        secondary = a1;
    }
}

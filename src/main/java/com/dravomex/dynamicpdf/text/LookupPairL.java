/*
 * Groups a ThaiShaper reference, fixed at construction, with a VerticalAlignment and a
 * WordWrapMode that remain mutable.
 */
package com.dravomex.dynamicpdf.text;

/// 保存所属的 ThaiShaper 以及两个关联值
class LookupPairL {

    final ThaiShaper context;
    
    VerticalAlignment primary;
    
    WordWrapMode secondary;
    
    LookupPairL(ThaiShaper logic, VerticalAlignment a0, WordWrapMode a1) {
        context = logic;
        primary = a0;
        secondary = a1;
    }
    
}

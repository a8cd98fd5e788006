/*
 * Holds a count, a flag, and an int array and a LookupTable array, both sized DEFAULT_SIZE (5) at
 * creation, with getters and setters. The array setters store the given reference instead of
 * copying it.
 */
package com.dravomex.dynamicpdf.text;

/// 保存计数、标志以及整数值和查找表的数组
public class ValueHolder {
    /**
     * Static and not final, so a change affects only the arrays of instances created afterwards.
     */
    static int DEFAULT_SIZE = 5;
    int count;
    boolean flag;
    int[] values = new int[DEFAULT_SIZE];
    LookupTable[] entries = new LookupTable[DEFAULT_SIZE];

    int getCount() {
        return count;
    }

    void setCount(int value) {
        this.count = value;
    }

    boolean isFlag() {
        return this.flag;
    }

    void setFlag(boolean value) {
        this.flag = value;
    }

    int[] getValues() {
        return values;
    }

    /**
     * The holder then shares the caller's array, so writes through either reference are seen by
     * both.
     */
    void setValues(int[] value) {
        this.values = value;
    }

    LookupTable[] getEntries() {
        return this.entries;
    }

    void setEntries(LookupTable[] value) {
        this.entries = value;
    }
}

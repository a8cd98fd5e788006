/*
 * Holds two boolean flags, both true on creation, with plain getters and setters, plus an int
 * array of LENGTH + 1 = 8 slots.
 */
package com.dravomex.dynamicpdf.text;

/// 保存两个标志及一个整数数组
class FlagState {
    
    final int LENGTH = 7;
    
    /**
     * One slot more than LENGTH, so indexes 0 to 7 are valid.
     */
    int[] values = new int[LENGTH + 1];
    
    private boolean firstFlag = true;
    
    private boolean secondFlag = true;

    boolean getFirstFlag() {
        return firstFlag;
    }

    void setFirstFlag(boolean b1) {
        firstFlag = b1;
    }

    boolean getSecondFlag() {
        return secondFlag;
    }

    void setSecondFlag(boolean b2) {
        secondFlag = b2;
    }
}

/*
 * Holds six package-private int constants, shared as fixed codes within this package.
 */
package com.dravomex.dynamicpdf.pageelements;

class CodeValues {

    static final int CODE_0 = 0;
    static final int CODE_1 = 1;
    static final int CODE_2 = 3;
    static final int CODE_3 = 4;
    static final int CODE_4 = 13;
    static final int CODE_5 = 31;
}

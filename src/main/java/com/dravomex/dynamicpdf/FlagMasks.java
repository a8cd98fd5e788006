/*
 * Integer bit masks; each value is the OR of the bit positions its name lists, e.g. 13 = 1|4|8.
 */
package com.dravomex.dynamicpdf;

class FlagMasks
{
    static final int NONE = 0;
    static final int BIT_0 = 1;
    static final int BITS_0_1 = 3;
    static final int BIT_2 = 4;
    static final int BITS_0_2_3 = 13;
    static final int BITS_0_TO_4 = 31;
}

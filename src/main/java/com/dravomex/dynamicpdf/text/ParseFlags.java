/*
 * Groups six package-private int constants named as tags, with no state or behavior.
 */
package com.dravomex.dynamicpdf.text;

class ParseFlags    {
    static final int tagZero = 0x00;
    static final int tagOne = 0x01;
    static final int tagThree = 0x03;
    static final int tagFour = 0x04;
    static final int tagThirteen = 0x0D;
    static final int tagThirtyOne = 0x1F;
}

/*
 * Package-private holder for a few small integer constants whose names state their values.
 */
package com.dravomex.dynamicpdf.io;

class PdfFlags
{
    //Constants
    static final int constZero = 0;
    static final int constOne = 1;
    static final int constThree = 3;
    static final int constFour = 4;
    static final int constThirteen = 13;
    static final int constThirtyOne = 31;
}

package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The mode values skip 2, so compare against these names rather than assuming the values are
 * contiguous.
 */
class EncodingModes
{
    // zero means there is no start mode set
    static final int MODE_NONE     = 0;
    static final int MODE_BYTE     = 1;
    static final int MODE_NUMERIC  = 3;
    static final int MODE_ALPHA    = 4;

    static final int MODE_WIDTH_13 = 13;
    static final int MODE_LIMIT_31 = 31;
}

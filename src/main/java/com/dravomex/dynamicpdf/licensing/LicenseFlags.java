package com.dravomex.dynamicpdf.licensing;

/**
 * The <code>LicenseFlags</code> class holds the product flags
 * set by the license manager.
 */

class LicenseFlags
{

  /** No product flag. */
  static final int     NONE        = 0;

  static final int     FLAG_1      = 1;

  static final int     FLAG_3      = FLAG_1 | 2;

  static final int     FLAG_4      = 4;

  static final int     FLAG_13     = FLAG_1 | 4 | 8;

  static final int     FLAG_31     = FLAG_3 | 4 | 8 | 16;
}

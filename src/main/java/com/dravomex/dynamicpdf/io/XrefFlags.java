/*
 * The same values as XrefFieldWidths, held in a class with a package-private no-argument
 * constructor.
 */
package com.dravomex.dynamicpdf.io;

class XrefFlags {
  static final int FLAG_NONE = 0;
  static final int FLAG_ONE = 1;
  static final int FLAG_THREE = 3;
  static final int FLAG_FOUR = 4;
  static final int FLAG_THIRTEEN = 13;
  static final int FLAG_MASK = 31;

  XrefFlags() {}
}

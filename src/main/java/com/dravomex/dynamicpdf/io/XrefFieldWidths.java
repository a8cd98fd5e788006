/*
 * Named int constants 0, 1, 3, 4 and 13, plus 31, which has the five low bits set.
 */
package com.dravomex.dynamicpdf.io;

class XrefFieldWidths {
  static final int WIDTH_NONE = 0;
  static final int WIDTH_ONE = 1;
  static final int WIDTH_THREE = 3;
  static final int WIDTH_FOUR = 4;
  static final int WIDTH_THIRTEEN = 13;
  static final int WIDTH_MASK = 31;
}

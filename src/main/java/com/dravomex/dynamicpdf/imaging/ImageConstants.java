/*
 * Holds small named integer constants as package-private statics for code in the imaging package.
 */
package com.dravomex.dynamicpdf.imaging;

class ImageConstants {

  static final int ZERO = 0;

  static final int ONE = 1;
  static final int THREE = 3;
  static final int FOUR = 4;
  static final int THIRTEEN = 13;

  static final int THIRTY_ONE = 31;
}

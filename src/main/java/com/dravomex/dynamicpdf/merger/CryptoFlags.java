/*
 * Declares three fixed integer constants shared by classes in the merger package.
 */
package com.dravomex.dynamicpdf.merger;

class CryptoFlags
{
  static final int levelA = 4;
  static final int levelB = 13;
  static final int levelC = 31;
}

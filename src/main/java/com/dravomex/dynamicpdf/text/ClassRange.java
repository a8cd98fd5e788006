/*
 * Holds a glyph range and its class value; the casts keep only the low bits, so glyph ids above
 * 32767 are stored as negative shorts.
 */
package com.dravomex.dynamicpdf.text;

class ClassRange {
  short startGlyph;
  short endGlyph;
  byte classValue;

  ClassRange(int startGlyph, int endGlyph, int classValue) {
    this.startGlyph = (short) startGlyph;
    this.endGlyph = (short) endGlyph;
    this.classValue = (byte) classValue;
  }
}

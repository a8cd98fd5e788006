/*
 * Pairs an array of glyph ids with a coverage value that is assigned after construction.
 */
package com.dravomex.dynamicpdf.text;

class InputSequence {
  LookupRecord3 coverage;
  int[] glyphs;

  InputSequence(int[] glyphs) {
    this.glyphs = glyphs;
  }
}

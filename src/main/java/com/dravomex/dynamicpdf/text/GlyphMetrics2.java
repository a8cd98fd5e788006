/*
 * Mutable holder for one glyph's position, size, a two-element offsets array and an anchor flag,
 * read and written through package-level accessors.
 */
package com.dravomex.dynamicpdf.text;

public class GlyphMetrics2 {
  private int xPos;
  private int yPos;
  private int width;
  private int height;
  private int[] offsets = new int[2];
  private ShapingFeatureFlag anchor;

  int getXPos() {
    return this.xPos;
  }

  void setXPos(int xPos) {
    this.xPos = xPos;
  }

  int getYPos() {
    return this.yPos;
  }

  void setYPos(int yPos) {
    this.yPos = yPos;
  }

  int getWidth() {
    return this.width;
  }

  void setWidth(int width) {
    this.width = width;
  }

  ShapingFeatureFlag getAnchor() {
    return this.anchor;
  }

  void setHeight(int height) {
    this.height = height;
  }

  int getHeight() {
    return this.height;
  }

  /**
   * Returns the stored array itself, so callers that write into it change this object.
   */
  int[] getOffsets() {
    return this.offsets;
  }

  void setOffsets(int[] offsets) {
    this.offsets = offsets;
  }

  void setAnchor(ShapingFeatureFlag anchor) {
    this.anchor = anchor;
  }
}

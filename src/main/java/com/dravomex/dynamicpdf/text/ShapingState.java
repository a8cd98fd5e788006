/*
 * Holds shaping state for one font: eight integer slots, a lookup holder, and x and y scales that
 * start at 1.
 */
package com.dravomex.dynamicpdf.text;

public class ShapingState {
  private GlyphRun3 font;

  int[] slots = new int[8];
  ValueHolder lookup;

  int xScale = 1;
  int yScale = 1;

  ShapingState(GlyphRun3 font) {
    this.font = font;
  }

  /**
   * Returns the live slots array, so caller writes are seen by everyone sharing this state.
   */
  int[] getSlots() {
    return slots;
  }

  void setSlots(int[] slots) {
    this.slots = slots;
  }

  ValueHolder getLookup() {
    return this.lookup;
  }

  void setLookup(ValueHolder lookup) {
    this.lookup = lookup;
  }

  int getXScale() {
    return this.xScale;
  }

  void setXScale(int xScale) {
    this.xScale = xScale;
  }

  int getYScale() {
    return this.yScale;
  }

  void setYScale(int yScale) {
    this.yScale = yScale;
  }

  GlyphRun3 getFont() {
    return this.font;
  }

  void setFont(GlyphRun3 font) {
    this.font = font;
  }
}

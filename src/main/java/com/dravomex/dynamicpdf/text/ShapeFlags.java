/*
 * Mutable per-glyph state: an index, two pair arrays, mark and component counts, an extra value
 * and four ignore switches. All four switches start true, and the no-argument constructor leaves
 * the index at 0.
 */
package com.dravomex.dynamicpdf.text;

public class ShapeFlags {
  private int index;
  /**
   * Both pair arrays start as two zeros, and the setters replace the arrays rather than copying
   * them.
   */
  private int[] leftPairs = new int[2];
  private int[] rightPairs = new int[2];
  private int markCount;
  private int compCount;
  private int extra;

  /**
   * Starts true, as do the other three switches, so each stays set until a caller clears it.
   */
  private boolean ignoreBase = true;
  private boolean ignoreLigature = true;
  private boolean ignoreMark = true;
  private boolean ignoreCombining = true;

  ShapeFlags() {
  }

  ShapeFlags(int index) {
    this.index = index;
  }

  int getIndex() {
    return this.index;
  }

  /**
   * Boxes through Integer.valueOf, which reuses cached objects for values from -128 to 127.
   */
  Integer getBoxedIndex() {
    return Integer.valueOf(this.index);
  }

  void setIndex(int index) {
    this.index = index;
  }

  /**
   * Returns the live array, so writes through it change this object.
   */
  int[] getLeftPairs() {
    return leftPairs;
  }

  void setLeftPairs(int[] leftPairs) {
    this.leftPairs = leftPairs;
  }

  int[] getRightPairs() {
    return rightPairs;
  }

  void setRightPairs(int[] rightPairs) {
    this.rightPairs = rightPairs;
  }

  int getMarkCount() {
    return this.markCount;
  }

  void setMarkCount(int markCount) {
    this.markCount = markCount;
  }

  int getCompCount() {
    return this.compCount;
  }

  void setCompCount(int compCount) {
    this.compCount = compCount;
  }

  int getExtra() {
    return this.extra;
  }

  void setExtra(int extra) {
    this.extra = extra;
  }

  boolean isIgnoreBase() {
    return ignoreBase;
  }

  void setIgnoreBase(boolean ignoreBase) {
    this.ignoreBase = ignoreBase;
  }

  boolean isIgnoreLigature() {
    return ignoreLigature;
  }

  void setIgnoreLigature(boolean ignoreLigature) {
    this.ignoreLigature = ignoreLigature;
  }

  boolean isIgnoreMark() {
    return ignoreMark;
  }

  void setIgnoreMark(boolean ignoreMark) {
    this.ignoreMark = ignoreMark;
  }

  boolean isIgnoreCombining() {
    return ignoreCombining;
  }

  void setIgnoreCombining(boolean ignoreCombining) {
    this.ignoreCombining = ignoreCombining;
  }
}

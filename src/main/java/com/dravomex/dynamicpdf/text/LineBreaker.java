package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * The <code>LineBreaker</code> class describes a line breaking strategy for compiling 
 * text lines. There are currently to concrete implementations: one for unicode/CID
 * languages, the other for single byte languages such as Latin.
 */
public abstract class LineBreaker {

  private static LineBreaker latinBreaker = new LatinLineBreaker();

  private static LineBreaker universalBreaker = new UniversalLineBreaker();

  private static LineBreaker defaultBreaker = LineBreaker.latinBreaker;

  public TextLineList getLines ( final char[] text,  final float width,  final float height,  final Font font,  final float leading) {
    return this.getLines(text, 0, text.length, width, height, font, leading);
  }

  public TextLineList getLines ( final char[] text,  final float width,  final Font font,  final float leading) {
    return this.getLines(text, 0, text.length, width, Float.MAX_VALUE, font, leading);
  }

  public abstract TextLineList getLines ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float leading);

  public abstract TextLineList getLinesWrapped ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float lineSpace,  final float indent);

  public TextLineList getLines ( final char[] text,  final int start,  final int length,  final float width,  final Font font,  final float leading) {
    return this.getLines(text, start, length, width, Float.MAX_VALUE, font, leading);
  }

  public abstract TextLineList getLines ( final TextLineList lines);

  public TextLineList getKernedTextLines ( final TextLineList lines) {
    return new KernedTextLineList(lines);
  }

  /**
   * Returns the Latin-specific line breaker (the default).
   * 
   * @return A line breaker.
   */
  public static LineBreaker getLatin() {
    return LineBreaker.latinBreaker;
  }

  /**
   * Returns the Unicode line breaker.
   * 
   * @return A line breaker.
   */
  public static LineBreaker getUniversal() {
    return LineBreaker.universalBreaker;
  }

  /**
   * Sets a new default line breaker.
   * 
   * @param breaker The new default line breaker.
   */
  public static void setDefault ( final LineBreaker breaker) {
    LineBreaker.defaultBreaker = breaker;
  }

  /**
   * Returns the default line breaker.
   * 
   * @return The default line breaker.
   */
  public static LineBreaker getDefault() {
    return LineBreaker.defaultBreaker;
  }




}

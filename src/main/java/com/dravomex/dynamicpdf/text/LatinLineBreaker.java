/*
 * Chooses the line list implementation that wraps Latin text for a font. Fonts reporting
 * isTrueType get a WrappingTextLineList and all others get a LatinTextLineList, with the text
 * range, box size and spacing values passed straight through.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class LatinLineBreaker extends LineBreaker {

  @Override
  public TextLineList getLines ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float leading) {

    // Both constructors take the same arguments, so callers receive a TextLineList either way and
    // only the font decides the class.
    return font.isTrueType() ? new WrappingTextLineList(text, start, length, width, height, font, leading) : new LatinTextLineList(text, start, length, width, height, font, leading);
  }

  /**
   * Returns the lines of the given text like getLines, with one more layout value
   * passed on to the created line list.
   */
  @Override
  public TextLineList getLinesWrapped ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float lineSpace,  final float indent) {

    return font.isTrueType() ?
        new WrappingTextLineList(text, start, length, width, height, font, lineSpace, indent)
        :
        new LatinTextLineList(text, start, length, width, height, font, lineSpace, indent);


  }

  @Override
  public TextLineList getLines ( final TextLineList lines) {
    // Re-wraps an existing list using the class that matches that list's own font, applying the
    // same TrueType test as the other methods.
    return lines.getFont().isTrueType() ? new WrappingTextLineList(lines) : new LatinTextLineList(lines);
  }

}

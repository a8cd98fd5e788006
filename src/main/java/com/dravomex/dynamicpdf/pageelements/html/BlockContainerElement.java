/*
 * Lays out and draws an HTML block container. A block-level flag, true by default, picks the
 * inherited block path or the inline path for both layout and drawing. The style is always an
 * HtmlBlockStyle. Cloning carries over the style, borders, the flag and the lines, while a piece
 * created for a split starts from defaults.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockContainerElement extends HtmlLayoutElement {
  public BlockContainerElement() {
  }

  private HtmlBlockStyle style = new HtmlBlockStyle();

  @Override
  public CssProperties getStyleData() {
    return this.style;
  }

  @Override
  public void setStyle(CssProperties style) {
    // Only HtmlBlockStyle is accepted; any other CssProperties subtype throws
    // ClassCastException.
    this.style = (HtmlBlockStyle) style;
  }

  private boolean blockLevel = true;

  @Override
  public int getElementType() {
    return 5629554;
  }

  @Override
  public boolean isBlockLevel() {
    return this.blockLevel;
  }
  @Override
  public void setBlockLevel(boolean value) {
    this.blockLevel = value;
  }

  /**
   * A split continuation is a new element with default style and borders, and its block-level flag
   * is back at true.
   */
  @Override
  HtmlLayoutElement getGetSplittedElement() {
    return new BlockContainerElement();
  }

  /**
   * Runs the inherited minimum-width pass, then reads the result back from getLayoutWidth.
   */
  @Override
  public float calculateMinimumWidth2() {
    this.calculateMinimumWidth();
    return this.getLayoutWidth();
  }

  @Override
  public void calculateMaximumWidth2() {
    this.calculateMaximumWidth();
  }

  @Override
  public HtmlElement layout(float in_width, float in_height) {
    // Block-level elements lay out through blockElementCalculation and inline ones through
    // inlineElementCalculation.
    if (this.isBlockLevel()==true) {
      return this.blockElementCalculation(in_width, in_height);
    }
    else if (this.isBlockLevel()==false) {
      return this.inlineElementCalculation(in_width, in_height);
    }
    else
      return null;
  }

  @Override
  public void draw(PageWriter in_pageWriter, float in_x, float in_y) {
    int flags = CssProperties.getFlagCode();
    // A block-level element draws its block content and stops there when
    // CssProperties.getFlagCode() returns zero. An inline element, or any element when that value
    // is nonzero, also goes through drawInlineElements.
    if (this.isBlockLevel() == true) {
      this.drawBlockElements(in_pageWriter, in_x, in_y);
      if (flags == 0)
        return;
    }

    this.drawInlineElements(in_pageWriter, in_x, in_y);
  }

  @Override
  protected HtmlElement clone() {
    BlockContainerElement clone = new BlockContainerElement();
    clone.setParentElement(this.getParentElement());
    // The style and borders are copied, while the parent reference is shared with the original.
    clone.setStyle(this.getStyleData().copy());
    clone.setBorders((LayoutElement)this.getBorders().copy());
    clone.setBlockLevel(this.blockLevel);
    if (this.getLines() != null)
      clone.setLines(this.getLines().copy());
    return clone;
  }
}

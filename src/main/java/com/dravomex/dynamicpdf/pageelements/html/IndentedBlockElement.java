/*
 * A block element whose type code is the indent given to its constructor. The split piece and the
 * clone both carry that code forward. Its block-level flag, true by default, picks block or inline
 * layout and drawing. It also holds a line-break flag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class IndentedBlockElement extends HtmlLayoutElement {
  /**
   * indent is returned as the element type code and reused when splitting and cloning.
   */
  private int indent;
  private HtmlBlockStyle style = new HtmlBlockStyle();
  private boolean lineBreak = false;
  private boolean blockLevel = true;

  public IndentedBlockElement(int indent) {
    this.indent = indent;
  }

  @Override
  public CssProperties getStyleData() {
    return this.style;
  }

  @Override
  public void setStyle(CssProperties style) {
    // Only HtmlBlockStyle is accepted; other subtypes throw ClassCastException.
    this.style = (HtmlBlockStyle) style;
  }

  @Override
  public boolean isBlockLevel() {
    return this.blockLevel;
  }

  @Override
  public void setBlockLevel(boolean value) {
    this.blockLevel = value;
  }

  @Override
  public int getElementType() {
    return this.indent;
  }

  @Override
  public boolean isLineBreak() {
    return this.lineBreak;
  }

  @Override
  public void setLineBreak(boolean value) {
    this.lineBreak = value;
  }

  /**
   * A split continuation keeps the indent, the current width and the initial height, but not the
   * style, borders or flags.
   */
  @Override
  HtmlLayoutElement getGetSplittedElement() {
    IndentedBlockElement behaviorClone = new IndentedBlockElement(this.indent);
    behaviorClone.setWidth(this.getWidth());
    behaviorClone.setHeight(this.getInitialHeight());
    return behaviorClone;
  }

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
    if (this.isBlockLevel() == true)
      return this.blockElementCalculation(in_width, in_height);
    else if (this.isBlockLevel() == false) {
      return this.inlineElementCalculation(in_width, in_height);
    }
    else
      return null;
  }


  @Override
  public void draw(PageWriter in_pageWriter, float in_x, float in_y) {
    // Reads CssProperties.getFlags. A block-level element stops after drawBlockElements when that
    // value is nonzero; otherwise the inline pass also runs.
    int flags = CssProperties.getFlags();
    if (this.isBlockLevel() == true) {
      this.drawBlockElements(in_pageWriter, in_x, in_y);
      if (flags != 0)
        return;
    }

    this.drawInlineElements(in_pageWriter, in_x, in_y);
  }

  @Override
  protected HtmlElement clone() {
    // The clone is built from getElementType, which returns indent. The line-break flag keeps its
    // default of false in the clone.
    IndentedBlockElement clone = new IndentedBlockElement(this.getElementType());
    clone.setParentElement(this.getParentElement());
    clone.setStyle(this.getStyleData().copy());
    clone.setBorders((LayoutElement)this.getBorders().copy());
    clone.setBlockLevel(this.blockLevel);
    if (this.getLines() != null)
      clone.setLines(this.getLines().copy());
    return clone;
  }
}

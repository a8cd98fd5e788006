/*
 * An inline element that delegates layout to inlineElementCalculation and drawing to
 * drawInlineElements. Splitting yields a fresh, empty InlineElement, and clone keeps the parent
 * and visibility and the results of copy() on the style, borders and lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineElement extends HtmlLayoutElement {
  private HtmlBlockStyle style = new HtmlBlockStyle();
  private boolean visible = false;

  @Override
  public CssProperties getStyleData() {
    return this.style;
  }

  @Override
  public void setStyle(CssProperties styleProperties) {
    this.style = (HtmlBlockStyle)styleProperties;
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public void setVisible(boolean value) {
    this.visible = value;
  }

  /**
   * Returns a value that indicates the element is an InlineElement object.
   * @return The HTML element type for this object.
   */
  @Override
  public int getElementType() {
    return 57;
  }

  @Override
  public float calculateMinimumWidth2() {
    this.calculateMinimumWidth();
    return this.getMinimumWidth();
  }

  @Override
  public void calculateMaximumWidth2() {
    this.calculateMaximumWidth();
  }

  @Override
  public HtmlElement layoutElement(float rb, float tb) {
    return this.inlineElementCalculation(rb, tb);
  }

  @Override
  HtmlDocument getGetSplittedElement() {
    // Carries no state; the caller fills in the split part.
    return new InlineElement();
  }

  @Override
  public void drawElement(PageWriter pageWriter, float x, float y) {
    this.drawInlineElements(pageWriter, x, y);
  }

  @Override
  protected HtmlElement clone() {
    InlineElement c = new InlineElement();
    c.setParentElement(this.getParentElement());
    c.setStyle(this.getStyleData().copy());
    c.setBorders((LayoutElement)this.getBorders().copy());
    c.setVisible(this.visible);

    if (this.getLines() != null) {
      c.setLines(this.getLines().copy());
    }

    return c;
  }
}

/*
 * Lays out an inline element through blockElementCalculation, then resizes it to the first
 * fragment of its first line, and draws by rendering its line boxes. layout returns the element
 * itself, without laying it out, when the line height does not fit or the size value is wider than
 * the available width. draw adds offsets and padding, and recomputes y for anchored elements. With
 * a nonzero StyleBase.getAltMode, boxes marked hidden by visibility are shown and only the first
 * box renders.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TableRowElement extends HtmlLayoutElement {
  public TableRowElement() {
  }

  private HtmlBlockStyle style = new HtmlBlockStyle();

  @Override
  public CssProperties getStyleData() {
    return this.style;
  }

  @Override
  public void setStyle(CssProperties style) {
    this.style = (HtmlBlockStyle) style;
  }

  private FontFamily2 resource = null;

  private boolean blockLevel = false;

  @Override
  public int getElementType() {
    return 445520207;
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
  HtmlLayoutElement getGetSplittedElement() {
    return new TableRowElement();
  }

  public FontFamily2 getResource() {
    return resource;
  }

  public void setResource(FontFamily2 resource) {
    this.resource = resource;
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
    if (this.getBorders().getLineHeight() != Float.MIN_VALUE){
      // Only this element is marked as not fitting here; its parent is left unchanged.
      if (this.getBorders().getLineHeight() +
          this.getBorders().getRightSpace() + this.getBorders().getBottomSpace() > in_height)
      {
        this.setFitsLine(false);
        this.setLayoutPending(false);
        return this;
      }
    }
    // A size value wider than in_width returns the element untouched, without changing its fit or
    // pending state.
    if (this.getBorders().getSizeValue() > in_width){
      return this;
    }
    // After block layout, height and width are reset from the first fragment of the first line, so
    // the lines must not be empty. The element returned by blockElementCalculation is passed back.
    HtmlLayoutElement clone = this.blockElementCalculation(in_width, in_height);
    this.setHeight(this.getLines().getHead().getValue().getContent().getHead().getFragment().getHeight());
    this.setWidth(this.getLines().getHead().getValue().getContent().getHead().getFragment().getWidth());
    return clone;
  }

  @Override
  public void draw(PageWriter pageWriter, float x, float y) {
    this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
    int flags = StyleBase.getAltMode();
    this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
    this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
    this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
    float contentX = x + (this.getStartOffset() + this.getLeadingOffset());
    int loopFlags = flags;
    if (this.hasLeadingOffset() == true)
      contentX += this.getExtraOffset();
    // Left and top padding are added only on pieces without the left or top border.
    if (!this.getIsLeftBorder())
      contentX += this.getBorders().getPadding().getLeft();
    if (!this.getIsTopBorder())
      y += this.getBorders().getPadding().getTop();
    ValueNode node = this.getLines().getHead();
    HtmlLayoutBox firstBox = node.getValue();
    // For an anchored element with no line height, y becomes y plus the content width plus the
    // ascender, minus the height and top margin, less the top border width under explicit layout.
    // With a line height set, or an explicit top border and a nonzero alt mode, y becomes the
    // ascender minus the height minus half the box height, whatever y was. Example: 10 - 12 - 20/2
    // = -12.
    if (this.isAnchored())
    {
      float ascentOffset = firstBox.getAscender() - this.getHeight();
      float lineTop = y + this.getContentWidth() + firstBox.getAscender();
      if (this.getBorders().getLineHeight() == Float.MIN_VALUE)
      {
        y = lineTop - this.getHeight() - this.getBorders().getMargin().getTop();
        if (this.getBorders().isExplicitLayout() &&
            this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
        {
          y -= this.getBorders().getBoxSpacing().getTopWidth();
          if (loopFlags != 0)
            y = ascentOffset - this.getBoxHeight() / 2.0F;
        }
      }
      else
      {
        y = ascentOffset - this.getBoxHeight() / 2.0F;
      }
    }

    // A nonzero alt mode shows boxes under visibility 1 or 2 and renders only the first box. With
    // mode zero those boxes are hidden, and every box renders at the same origin.
    while (node != null && node.getValue() != null)
    {
      HtmlLayoutBox box = node.getValue();
      switch (this.getBorders().getVisibility().getValue())
      {
        case 1:
          box.setHidden(true);
          if (loopFlags != 0)
            box.setHidden(false);
          break;
        case 2:
          box.setHidden(true);
          if (loopFlags != 0)
            box.setHidden(false);
          break;
        default:
          box.setHidden(false);
          break;
      }
      if (box != null && box.getContent() != null)
        box.render(pageWriter, contentX, y);
      node = node.getNext();
      if (loopFlags != 0)
        break;
    }
  }

  @Override
  protected HtmlElement clone() {
    // The clone shares the parent and copies the style, borders, block-level flag, resource and
    // lines.
    TableRowElement clone = new TableRowElement();
    clone.setParentElement(this.getParentElement());
    clone.setStyle(this.getStyleData().copy());
    clone.setBorders((LayoutElement) this.getBorders().copy());
    clone.setBlockLevel(this.blockLevel);
    clone.setResource(this.resource);

    if (this.getLines() != null)
      clone.setLines(this.getLines().copy());
    return clone;
  }
}

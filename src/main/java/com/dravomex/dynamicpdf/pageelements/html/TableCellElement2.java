/*
 * Lays out an inline element at a fixed specified size and draws a padded background and its line
 * boxes, placed against the first fragment of the first line. layout either rejects the element
 * because its line height does not fit, or pins the size value, width bounds and height and then
 * runs blockElementCalculation. draw sets the visible border sides and resolves x and y through
 * the position mode and border offsets. It then paints the background, centres against the first
 * fragment and renders the boxes. The value of StyleBase.getGlobalMode picks branches throughout
 * draw.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TableCellElement2 extends HtmlLayoutElement {
  public TableCellElement2() {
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

  /**
   * resource and floating are kept only for clones; layout and draw here do not read them.
   */
  private FontFamily2 resource = null;  
  private boolean floating = false;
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
    return new TableCellElement2();
  }

  public FontFamily2 getResource() {    
    return resource;
  }
  
  public void setResource(FontFamily2 resource) {
    this.resource = resource;
  }

  public boolean isFloating() { return this.floating; }
  public void setFloating(boolean value) { this.floating = value;}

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
    // An unset line height is stored as Float.MIN_VALUE. When one is set, line height plus right
    // and bottom space above in_height marks this element and its parent as not fitting, and the
    // element is returned unlaid.
    if (this.getBorders().getLineHeight() != Float.MIN_VALUE){
      if (this.getBorders().getLineHeight() +
          this.getBorders().getRightSpace() + this.getBorders().getBottomSpace() > in_height)
      {
        this.setFitsLine(false);
        this.getParentElement().setFitsLine(false);
        this.setLayoutPending(false);
        return this;
      }
    }
    if (this.getBorders().getLineHeight() != Float.MIN_VALUE){
      // Example: line height 12, top padding 3 and margin 1 give a size value of 16, unless
      // explicit layout replaces it with the specified width plus the top border width. The width
      // bounds and height then all equal the specified width.
      this.getBorders().setSizeValue(this.getBorders().getLineHeight() +
          this.getBorders().getPadding().getTop() + this.getBorders().getMargin().getTop());
      if (this.getBorders().isExplicitLayout()){
        this.getBorders().setSizeValue(this.getSpecifiedWidth() + this.getBorders().getBoxSpacing().getTopWidth());
      }
      this.setMinimumWidth(this.getSpecifiedWidth());
      this.setMaximumWidth(this.getSpecifiedWidth());
      this.setHeight(this.getSpecifiedWidth());
    }
    return this.blockElementCalculation(in_width, in_height);
  }

  @Override
  public void draw(PageWriter in_pageWriter, float  in_x, float in_y) {

    this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
    this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
    int flags = StyleBase.getGlobalMode();
    this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
    int loopFlags = flags;
    this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
    float x = in_x;
    float y = in_y;

    positioning:
    {
      // Value 1 exits the switch into the relative offsets below. Value 2 resolves absolute
      // placement and reaches the relative block only when a set top offset meets a zero global
      // mode. Every other value keeps the incoming origin unchanged.
      switch (this.getBorders().getPosition().getValue())
      {
        case 1:
          break;
        case 2:
          marginApplied:
          {
            // With a border width present, getMarginTop is added once; in mode zero it is added a
            // second time when set and not negative.
            if (this.getBorders().isHasBorderWidth())
            {
              x += this.getBorders().getMarginTop();
              if (flags != 0){
                break marginApplied;
              }
            }
            if (this.getBorders().getMarginTop() != Float.MIN_VALUE &&
                this.getBorders().getMarginTop() >= 0.0F){
              x += this.getBorders().getMarginTop();
            }
          }
          // A set, nonzero width resets x to the box width minus that width. A set getMarginLeft
          // and a top offset likewise replace y.
          if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F)
          {
            x = super.getBoxWidth() - this.getBorders().getWidth();
          }
          if (this.getBorders().getMarginLeft() != Float.MIN_VALUE){
            y = this.getBorders().getMarginLeft();
          }
          if (this.getBorders().getTopOffset() != Float.MIN_VALUE &&
              this.getBorders().getTopOffset() != 0.0F)
          {
            y = this.getInnerHeight() - this.getBorders().getTopOffset();
            if (flags == 0){
              break;
            }
          }
          break positioning;
        default:
          break positioning;
      }
      // relative offsets
      if (this.getBorders().getMarginTop() != Float.MIN_VALUE)
        x += this.getBorders().getMarginTop();
      if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F)
        x = this.getInnerWidth() - this.getBorders().getWidth();
      if (this.getBorders().getMarginLeft() != Float.MIN_VALUE)
        y += this.getBorders().getMarginLeft();
      if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F)
        y -= this.getBorders().getTopOffset();
    }
    float verticalPadding = this.getBorders().getPadding().getTop() + this.getBorders().getPadding().getBottom();
    float horizontalPadding = this.getBorders().getPadding().getLeft() + this.getBorders().getPadding().getRight();
    // Both background origins start from the same offsets; paddedX also includes the left padding.
    float contentX = x + (this.getStartOffset() + this.getLeadingOffset());
    if (this.hasLeadingOffset() == true)
      contentX += this.getExtraOffset();
    float paddedX = contentX + this.getBorders().getPadding().getLeft();
    // The first line box is read without a null check, so the element must already have laid-out
    // lines.
    ValueNode node = this.getLines().getHead();
    HtmlLayoutBox firstBox = node.getValue();
    float backgroundY = y + (firstBox.getAscender() - this.getBoxHeight() + this.getBorders().getBottomSpace() +
      this.getBorders().getPadding().getTop());
    // A set size value paints from paddedX, plus a second pass from contentX in mode zero. An
    // unset one paints only from contentX. Both passes use the inner width and box height less
    // padding.
    if (this.getBorders().getSizeValue() != Float.MIN_VALUE)
    {
      this.drawBackground(in_pageWriter, paddedX, backgroundY, this.getInnerWidth() - horizontalPadding,
                          this.getBoxHeight() - verticalPadding);
      if (flags == 0)
        this.drawBackground(in_pageWriter, contentX, backgroundY, this.getInnerWidth() - horizontalPadding,
                            this.getBoxHeight() - verticalPadding);
    }
    else
    {
      this.drawBackground(in_pageWriter, contentX, backgroundY, this.getInnerWidth() - horizontalPadding,
                          this.getBoxHeight() - verticalPadding);
    }
    float availableHeight = this.getBoxHeight() - this.getVerticalBaseOffset();
    float textHeight = this.getLines().getHead().getValue().getContent().getHead().getFragment().getHeight();
    float textWidth = this.getLines().getHead().getValue().getContent().getHead().getFragment().getWidth();
    // When the height left after the base offset, plus the right space, is below the first
    // ascender, y moves by the ascender minus the box height plus the right space. Example:
    // ascender 20, box 30, right space 2 give y += -8. Centring by half the available height less
    // half the fragment height follows only in mode zero, and always in the other branch.
    if (availableHeight + this.getBorders().getRightSpace() < firstBox.getAscender())
    {
      y += firstBox.getAscender() - this.getBoxHeight() + this.getBorders().getRightSpace();
      if (flags == 0)
        y += availableHeight / 2.0F - textHeight / 2.0F;
    }
    else
    {
      y += availableHeight / 2.0F - textHeight / 2.0F;
    }

    // contentX centres the first box only when the fragment is narrower than the inner width minus
    // the base offset; the top space is always added in the other case.
    if (this.getInnerWidth() - this.getBaseOffset() > textWidth)
    {
      contentX += this.getInnerWidth() / 2.0F - firstBox.getTop() / 2.0F;
      if (flags == 0)
        contentX += this.getBorders().getTopSpace();
    }
    else
    {
      contentX += this.getBorders().getTopSpace();
    }

    // Visibility values 1 and 2 hide each box, except in mode zero, which shows it and also ends
    // the loop after one box. Every box renders at one shared origin.
    while (node != null && node.getValue() != null)
    {
      HtmlLayoutBox box = node.getValue();
      switch (this.getBorders().getVisibility().getValue())
      {
        case 1:
          box.setHidden(true);
          if (loopFlags == 0)
            box.setHidden(false);
          break;
        case 2:
          box.setHidden(true);
          if (loopFlags == 0)
            box.setHidden(false);
          break;
        default:
          box.setHidden(false);
          break;
      }

      if (box != null && box.getContent() != null)
        box.render(in_pageWriter, contentX, y);
      node = node.getNext();
      if (loopFlags == 0)
        break;
    }
  }

  @Override
  protected HtmlElement clone() {
    // The clone shares the parent and copies the style, borders, block-level flag, floating flag,
    // resource and lines.
    TableCellElement2 clone = new TableCellElement2();
    clone.setParentElement(this.getParentElement());
    clone.setStyle(this.getStyleData().copy());
    clone.setBorders((LayoutElement) this.getBorders().copy());
    clone.setBlockLevel(this.blockLevel);
    clone.setFloating(this.floating);    
    clone.setResource(this.resource);
    if (this.getLines() != null)
      clone.setLines(this.getLines().copy());
    return clone;
  }
}

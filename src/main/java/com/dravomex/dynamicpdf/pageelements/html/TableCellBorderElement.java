/*
 * Lays out an inline element at a fixed specified size, then draws a background and its line
 * boxes, positioned from the first fragment. layout rejects the element when it cannot fit the
 * height. Otherwise it pins the size value, the width bounds and the height before calling
 * blockElementCalculation. draw sets the visible border sides, derives x and y from the position
 * mode, paints the background, centres against the first fragment and renders the line boxes.
 * StyleBase.getGlobalMode decides several branches, including whether rendering stops after the
 * first box.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TableCellBorderElement extends HtmlLayoutElement {
  public TableCellBorderElement() {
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
   * resource, floating and bordered are stored and copied by clone, but layout and draw here read
   * none of them.
   */
  private FontFamily2 resource = null;
  private boolean floating = false;
  private boolean bordered = false;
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
    return new TableCellBorderElement();
  }

  public FontFamily2 getResource() {
    return resource;
  }

  public void setResource(FontFamily2 resource) {
    this.resource = resource;
  }

  public boolean isFloating() { return this.floating; }
  public void setFloating(boolean value) { this.floating = value;}

  public boolean isBordered() { return this.bordered; }
  public void setBordered(boolean value) { this.bordered=value; }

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
    // The fit check adds the right space, not the top space, to the line height and bottom space.
    // Example: line height 12, right space 2 and bottom space 3 against a height of 16 give 17 >
    // 16. The element and its parent are then marked as not fitting, and the element returns
    // itself.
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
      // The size value becomes the line height plus top padding and top margin, or under explicit
      // layout the specified width plus the top border width. The minimum width, maximum width and
      // height are all pinned to the specified width before block layout.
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
  public void draw(PageWriter in_pageWriter, float in_x, float in_y) {

    this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
    int flags = StyleBase.getGlobalMode();
    this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
    this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
    int loopFlags = flags;
    this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
    float x = in_x;
    float y = in_y;

    positioning:
    {
      // Position value 1 leaves the switch and applies the relative offsets below, while values
      // other than 1 and 2 skip them. Value 2 places the element absolutely. It reaches the
      // relative block only when a top offset is set and the global mode is zero.
      switch (this.getBorders().getPosition().getValue())
      {
        case 1:
          break;
        case 2:
          marginApplied:
          {
            // When the border has a width, x gains getMarginTop once. With a nonzero mode that is
            // all; with mode zero it is added again if set and not negative.
            if (this.getBorders().isHasBorderWidth())
            {
              x += this.getBorders().getMarginTop();
              if (flags != 0)
              {
                break marginApplied;
              }
            }
            if (this.getBorders().getMarginTop() != Float.MIN_VALUE && this.getBorders().getMarginTop() >= 0.0F)
            {
              x += this.getBorders().getMarginTop();
            }
          }
          if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F)
          {
            // A set, nonzero width replaces x with the box width minus that width, discarding the
            // margin shifts above. A set getMarginLeft replaces y.
            x = super.getBoxWidth() - this.getBorders().getWidth();
          }
          if (this.getBorders().getMarginLeft() != Float.MIN_VALUE)
          {
            y = this.getBorders().getMarginLeft();
          }
          if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F)
          {
            y = this.getInnerHeight() - this.getBorders().getTopOffset();
            if (flags == 0)
            {
              break;
            }
          }
          break positioning;
        default:
          break positioning;
      }
      // relative offsets
      if (this.getBorders().getMarginTop() != Float.MIN_VALUE)
      {
        x += this.getBorders().getMarginTop();
      }
      // Here the same fields act relative to the origin: a set, nonzero width still resets x, and
      // a set top offset moves y back up.
      if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F)
      {
        x = this.getInnerWidth() - this.getBorders().getWidth();
      }
      if (this.getBorders().getMarginLeft() != Float.MIN_VALUE)
      {
        y += this.getBorders().getMarginLeft();
      }
      if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F)
      {
        y -= this.getBorders().getTopOffset();
      }
    }
    float verticalPadding = this.getBorders().getPadding().getTop() + this.getBorders().getPadding().getBottom();
    float horizontalPadding = this.getBorders().getPadding().getLeft() + this.getBorders().getPadding().getRight();
    // contentX starts past the start and leading offsets, plus any extra offset. paddedX adds the
    // left padding to it.
    float contentX = x + (this.getStartOffset() + this.getLeadingOffset());
    if (this.hasLeadingOffset())
    {
      contentX += this.getExtraOffset();
    }
    float paddedX = contentX + this.getBorders().getPadding().getLeft();
    // Precondition: the element has lines with a non-null first box, because both are read here
    // without checks.
    ValueNode node = this.getLines().getHead();
    HtmlLayoutBox firstBox = node.getValue();
    // The background top is y plus the first ascender, minus the box height, plus the bottom space
    // and top padding. Example: y 0, ascender 10, box 30, bottom space 2 and padding 4 give -14.
    float backgroundY = y + (firstBox.getAscender() - this.getBoxHeight() + this.getBorders().getBottomSpace() +
      this.getBorders().getPadding().getTop());
    // With a set size value, the background is painted from paddedX, and painted again from
    // contentX when the global mode is zero. Otherwise it is painted only from contentX. Its size
    // is the inner width and box height less padding.
    if (this.getBorders().getSizeValue() != Float.MIN_VALUE)
    {
      this.drawBackground(in_pageWriter, paddedX, backgroundY, this.getInnerWidth() - horizontalPadding,
                          this.getBoxHeight() - verticalPadding);
      if (flags == 0)
      {
        this.drawBackground(in_pageWriter, contentX, backgroundY, this.getInnerWidth() - horizontalPadding,
                            this.getBoxHeight() - verticalPadding);
      }
    }
    else
    {
      this.drawBackground(in_pageWriter, contentX, backgroundY, this.getInnerWidth() - horizontalPadding,
                          this.getBoxHeight() - verticalPadding);
    }

    // Centres the first fragment in the box height left after the vertical base offset. Example:
    // box 30, base 6 and fragment 10 give y += 12 - 5 = 7. When that height plus the right space
    // is below the ascender, y first moves by the shortfall, and the centring is added only in
    // mode zero.
    float availableHeight = this.getBoxHeight() - this.getVerticalBaseOffset();
    float textHeight = this.getLines().getHead().getValue().getContent().getHead().getFragment().getHeight();
    float textWidth = this.getLines().getHead().getValue().getContent().getHead().getFragment().getWidth();
    if (availableHeight + this.getBorders().getRightSpace() < firstBox.getAscender())
    {
      y += firstBox.getAscender() - (availableHeight + this.getBorders().getRightSpace());
      if (flags == 0)
      {
        y += availableHeight / 2.0F - textHeight / 2.0F;
      }
    }
    else
    {
      y += availableHeight / 2.0F - textHeight / 2.0F;
    }
    // When the first fragment is narrower than the inner width minus the base offset, contentX
    // moves by half the inner width less half the first box's top. The top space is added as well
    // in mode zero. Otherwise only the top space is added.
    if (this.getInnerWidth() - this.getBaseOffset() > textWidth)
    {
      contentX += this.getInnerWidth() / 2.0F - firstBox.getTop() / 2.0F;
      if (flags == 0)
      {
        contentX += this.getBorders().getTopSpace();
      }
    }
    else
    {
      contentX += this.getBorders().getTopSpace();
    }

    // Visibility values 1 and 2 hide each box unless the global mode is zero, and any other value
    // shows it. Mode zero also stops the loop after the first box. Every box renders at the same
    // contentX and y.
    while (node != null && node.getValue() != null)
    {
      HtmlLayoutBox box = node.getValue();
      switch (this.getBorders().getVisibility().getValue())
      {
        case 1:
          box.setHidden(true);
          if (loopFlags == 0)
          {
            box.setHidden(false);
          }
          break;
        case 2:
          box.setHidden(true);
          if (loopFlags == 0)
          {
            box.setHidden(false);
          }
          break;
        default:
          box.setHidden(false);
      }

      if (box != null && box.getContent() != null)
      {
        box.render(in_pageWriter, contentX, y);
      }
      node = node.getNext();
      if (loopFlags == 0)
      {
        break;
      }
    }
  }

  @Override
  protected HtmlElement clone() {
    // The clone shares the parent and copies the style, borders, the four fields and the lines.
    TableCellBorderElement clone = new TableCellBorderElement();
    clone.setParentElement(this.getParentElement());
    clone.setStyle(this.getStyleData().copy());
    clone.setBorders((LayoutElement) this.getBorders().copy());
    clone.setBlockLevel(this.blockLevel);
    clone.setResource(this.resource);
    clone.setFloating(this.floating);
    clone.setBordered(this.bordered);
    if (this.getLines() != null)
      clone.setLines(this.getLines().copy());
    return clone;
  }
}

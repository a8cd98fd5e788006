/*
 * A block-level layout element: layoutElement delegates to blockElementCalculation and then
 * derives the baseline, ascender and line height and adjusts child fragments. drawElement shifts
 * the origin by the position values, then layoutContent paints a padding-adjusted background and
 * moves the origin to the content start through two FloatHolders before the line boxes are
 * rendered. Split elements and clones are FormXObjectElement instances, not this class.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockElement3 extends HtmlLayoutElement {
  private HtmlBlockStyle style = new HtmlBlockStyle();
  /**
   * Starts hidden, unlike AreaLayout.
   */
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
  public int getElementType() {
    return 426354867;
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public void setVisible(boolean value) {
    this.visible = value;
  }

  @Override
  HtmlDocument getGetSplittedElement() {
    return new FormXObjectElement();
  }

  /**
   * Sets the container width of visible fragments in the line boxes to their own width once layout
   * has fixed those widths.
   */
  private void adjustChildren() {
    int ir = CssProperties.getFlag();
    if (this.getLines() != null) {
      ValueNode c = this.getLines().getHead();

      do {
        if (c == null || c.getValue() == null) {
          return;
        }
        HtmlLayoutBox h = c.getValue();

        if (h != null && h.getContent() != null) {
          FragmentNode d = h.getContent().getHead();

          do {
            if (d == null || d.getFragment() == null) {
              break;
            }
            if (d.getFragment().isVisible()) {
              d.getFragment().setContainerWidth(d.getFragment().getWidth());
            }

            d = d.getNext();
          } while (ir != 0);
        }

        c = c.getNext();
      } while (ir != 0);
    }
  }

  /**
   * param1 and param2 carry x and y in and out: padding, inset, border offset, margins and the
   * left border width are added so that the caller renders lines at the content origin. Example:
   * left padding 4 and right padding 6 on a width of 100 give a background width of 90.
   */
  private void layoutContent(PageWriter pageWriter, FloatHolder param1, FloatHolder param2) {
    float xPosition = this.getBorders().getPadding().getLeft() + this.getBorders().getPadding().getRight();
    float yPosition = 0;

    if (!this.getIsTopBorder() && !this.isContinued()) {
      yPosition += this.getBorders().getPadding().getTop();
      param2.value += this.getBorders().getPadding().getTop();
    }
    if (!this.getIsBottomBorder()) {
      yPosition += this.getBorders().getPadding().getBottom();
    }

    param1.value += this.getBorders().getPadding().getLeft();

    float xPosition2 = param2.value;
    float xPosition3 = this.getWidth() - xPosition;
    float j = this.getHeight() - yPosition;

    // A set size value replaces the padding-based background width.
    if (this.getBorders().getSizeValue() != Float.MIN_VALUE) {
      xPosition3 = this.getBorders().getSizeValue();
    }

    param1.value += this.getLeftInset() + this.getBorderOffset();

    // Out-of-flow blocks add their own x and, when one is set and non-zero, use the fixed line
    // height as the background height.
    if (this.isOutOfFlow()) {
      param1.value += this.getX();
      if (this.getBorders().getLineHeight() != Float.MIN_VALUE && this.getBorders().getLineHeight() != 0.0f) {
        j = this.getBorders().getLineHeight();
      }
    }

    float m = j;
    float n = param1.value;
    HtmlBorderStyle l = this.getBorders().getBoxSpacing();

    // With default borders the background is inset by twice each border width. Example: top and
    // bottom widths of 1 shrink the height by 4.
    if (l.isUsingDefaults()) {
      m -= l.getTopWidth() * 2.0F + l.getBottomWidth() * 2.0F;
      xPosition3 -= l.getLeftWidth() * 2.0F + l.getRightWidth() * 2.0F;
      n += l.getLeftWidth() * 2.0F;
      xPosition2 += l.getTopWidth() * 2.0F;
    }

    this.drawBackground(pageWriter, n, xPosition2, xPosition3, m);

    if (!this.getIsTopBorder()) {
      param2.value += this.getBorders().getBoxSpacing().getTopWidth();
      param2.value += this.getBorders().getMargin().getTop();
    }

    // Left margin and left border width are skipped when the left edge is cut; the border width is
    // also skipped when its style is None.
    if (!this.getIsLeftBorder()) {
      param1.value += this.getBorders().getMargin().getLeft();

      if (this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
        param1.value += this.getBorders().getBoxSpacing().getLeftWidth();
      }
    }
  }

  @Override
  public float calculateMinimumWidth2() {
    // Returns the minimum width that calculateMinimumWidth has just stored.
    this.calculateMinimumWidth();
    return this.getMinimumWidth();
  }

  @Override
  public void calculateMaximumWidth2() {
    this.calculateMaximumWidth();
  }

  @Override
  public HtmlElement layoutElement(float rb, float tb) {
    // Baseline is height minus the box's extent below its content, ascent is baseline minus bottom spacing, and
    // line height equals baseline. Example: height 40, extent 5, spacing 3 gives baseline 35 and
    // ascent 32.
    HtmlDocument e = this.blockElementCalculation(rb, tb);
    this.setBaseline(this.getHeight() - this.getBorders().getBottomExtent());
    this.setAscender(this.getBaseline() - this.getBottomSpacing());
    this.setLineHeight(this.getBaseline());
    // Runs after the baseline is set, once fragment widths are final.
    this.adjustChildren();
    return e;
  }

  @Override
  public void drawElement(PageWriter pageWriter, float x, float y) {
    this.getBorders().getBoxSpacing().setHideRight(this.getIsRightBorder());
    this.getBorders().getBoxSpacing().setHideLeft(this.getIsLeftBorder());
    int ir = CssProperties.getSecondaryFlag();

    this.getBorders().getBoxSpacing().setHideTop(this.getIsTopBorder());
    this.getBorders().getBoxSpacing().setHideBottom(this.getIsBottomBorder());

    position: {
      switch (this.getBorders().getPosition().getValue()) {
        case 1:
          break;
        case 2:
          horizontal: {
            if (this.getBorders().isHasBorderWidth() && this.getBorders().getMarginTop() != Float.MIN_VALUE) {
              x += this.getBorders().getMarginTop();
              if (ir == 0) {
                break horizontal;
              }
            }
            if (this.getBorders().getMarginTop() != Float.MIN_VALUE && this.getBorders().getMarginTop() >= 0.0f) {
              x += this.getBorders().getMarginTop();
            }
          }

          if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0f) {
            x = super.getAreaWidth() - this.getBorders().getWidth();
          }

          if (this.getBorders().getMarginLeft() != Float.MIN_VALUE) {
            y = this.getBorders().getMarginLeft();
          }

          if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0f) {
            y = this.getClipHeight() - this.getBorders().getTopOffset();
            if (ir != 0) {
              break;
            }
          }
          break position;
        default:
          break position;
      }

      if (this.getBorders().getMarginTop() != Float.MIN_VALUE) {
        x += this.getBorders().getMarginTop();
      }

      if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0f) {
        x -= this.getBorders().getWidth();
      }

      if (this.getBorders().getMarginLeft() != Float.MIN_VALUE) {
        y += this.getBorders().getMarginLeft();
      }

      if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0f) {
        y -= this.getBorders().getTopOffset();
      }
    }

    // The holders let layoutContent return the adjusted origin, which the line rendering below
    // uses.
    FloatHolder xHolder = new FloatHolder(x);
    FloatHolder yHolder = new FloatHolder(y);
    this.layoutContent(pageWriter, xHolder, yHolder);
    x = xHolder.value;
    y = yHolder.value;
    if (this.getLines() != null) {
      ValueNode c = this.getLines().getHead();

      do {
        if (c == null || c.getValue() == null) {
          return;
        }
        HtmlLayoutBox h = c.getValue();

        switch (this.getBorders().getVisibility().getValue()) {
          case 1:
          case 2:
            h.setHidden(true);
            if (ir != 0) {
              h.setHidden(false);
            }
            break;
          default:
            h.setHidden(false);
            break;
        }

        // Boxes without content are skipped but the walk continues to the next node.
        if (h != null && h.getContent() != null) {
          h.layoutHorizontal(this, c.getNext(), false);
          h.render(pageWriter, x, y);
        }

        c = c.getNext();
      } while (ir == 0);
    }
  }

  /**
   * Produces a FormXObjectElement that keeps the parent, the visibility and the results of copy()
   * on the style, borders and lines.
   */
  @Override
  protected HtmlElement clone() {
    FormXObjectElement w = new FormXObjectElement();
    w.setParentElement(this.getParentElement());
    w.setStyle(this.getStyleData().copy());
    w.setBorders((LayoutElement)this.getBorders().copy());
    w.setVisible(this.visible);

    if (this.getLines() != null) {
      w.setLines(this.getLines().copy());
    }

    return w;
  }
}

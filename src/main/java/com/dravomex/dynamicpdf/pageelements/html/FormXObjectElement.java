/*
 * Draws an element's content as a form XObject built by ButtonAppearanceWriter and placed at the
 * element's position. The element is inline by default. layout delegates to
 * blockElementCalculation unless the line-height check fails. draw derives the origin from offsets
 * and padding, and corrects y from the first line's ascender for anchored elements. It then
 * renders the appearance and places it with a translation matrix inside a saved graphics state.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class FormXObjectElement extends HtmlLayoutElement {
  public FormXObjectElement() {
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
   * resource is only stored here and passed on to clones.
   */
  private FontFamily2 resource = null;
  private boolean blockLevel = false;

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
    return 445520207;
  }

  /**
   * A split continuation is a blank element: not block-level, with no resource, and with default
   * style and borders.
   */
  @Override
  HtmlLayoutElement getGetSplittedElement() {
    return new FormXObjectElement();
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
    // A line height of Float.MIN_VALUE means unset, so the fit check runs only when a line height
    // is given.
    if (this.getBorders().getLineHeight() != Float.MIN_VALUE){
      // If line height plus top and bottom space exceeds in_height, the element returns itself
      // unlaid, and marks itself and its parent as not fitting.
      if (this.getBorders().getLineHeight() +
          this.getBorders().getTopSpace() + this.getBorders().getBottomSpace() > in_height)
      {
        this.setFitsLine(false);
        this.getParentElement().setFitsLine(false);
        this.setLayoutPending(false);
        return this;
      }
    }
    return this.blockElementCalculation(in_width, in_height);
  }

  @Override
  public void draw(PageWriter in_pageWriter, float in_x, float in_y) {
    // Each hide flag is taken from the matching border-side flag before anything is drawn.
    this.getBorders().getBoxSpacing().setHideRight(this.getIsRightBorder());
    this.getBorders().getBoxSpacing().setHideLeft(this.getIsLeftBorder());
    this.getBorders().getBoxSpacing().setHideTop(this.getIsTopBorder());
    this.getBorders().getBoxSpacing().setHideBottom(this.getIsBottomBorder());
    // x starts past the start and leading offsets, plus the extra offset when one applies. Left
    // and top padding are added only on pieces without the left or top border.
    float x = in_x + (this.getStartOffset() + this.getLeadingOffset());
    if (this.hasLeadingOffset()) {
      x += this.getExtraOffset();
    }

    float y = in_y;
    if (!this.getIsLeftBorder()) {
      x += this.getBorders().getPadding().getLeft();
    }

    if (!this.getIsTopBorder()) {
      y += this.getBorders().getPadding().getTop();
    }

    // Nothing is drawn when the element has no lines.
    if (this.getLines() != null) {
      if (this.isAnchored()) {
        ValueNode node = this.getLines().getHead();
        if (node != null && node.getValue() != null) {
          HtmlLayoutBox lineBox = node.getValue();
          // An anchored element moves y by the content width plus the first line's ascender, minus
          // its height and top margin. Example: y 10, content width 20, ascender 8, height 12 and
          // margin 2 give 10 + 20 + 8 - 12 - 2 = 24. Under explicit layout with a top border, y
          // then moves back by that border's width.
          y = y + this.getContentWidth() + lineBox.getAscender() - this.getHeight() - this.getBorders().getMargin().getTop();
          if (this.getBorders().isExplicitLayout() &&
            this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
            y -= this.getBorders().getBoxSpacing().getTopWidth();
          }
        }
      }

      ButtonAppearanceWriter  app = new ButtonAppearanceWriter(this, in_pageWriter);
      
      // The appearance is rendered and finished before write_Do references it below.
      app.renderField();
      app.finishText();              
      
      // place the appearance as a form XObject at the element's position
      in_pageWriter.write_q_();
      // The q/Q pair confines this matrix to the placement. The matrix only translates: to x, and
      // to y plus the box height, both converted to PDF coordinates with the writer's relative-to
      // and margin settings.
      in_pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F,
                             in_pageWriter.getDimensions().getPdfX(x,
        in_pageWriter.getRelativeTo(), in_pageWriter.getIgnoreMargins()),
                             in_pageWriter.getDimensions().getPdfY(y + this.getBoxHeight(),
        in_pageWriter.getRelativeTo(), in_pageWriter.getIgnoreMargins()));
      
      in_pageWriter.write_Do(app);
      
      in_pageWriter.write_Q();

    }
  }

  @Override
  protected HtmlElement clone() {
    FormXObjectElement clone = new FormXObjectElement();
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

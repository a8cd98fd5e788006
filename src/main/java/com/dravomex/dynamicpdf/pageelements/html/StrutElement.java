/*
 * A strut element with zero minimum and maximum width. When enabled, its layout takes the full
 * given width and a height equal to the Times Roman default leading for the style's font size, and
 * it reports a failed fit to itself and its parent when that height exceeds the available height.
 * Drawing paints only its borders, and only when it has lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

public class StrutElement extends HtmlLayoutElement {

  private HtmlBlockStyle style = new HtmlBlockStyle();
  private boolean collapsed = false;
  private boolean clipped = false;
  private boolean enabled = true;
  private boolean visible = true;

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
    return 1977;
  }

  boolean isCollapsed() {
    return this.collapsed;
  }

  void setCollapsed(boolean value) {
    this.collapsed = value;
  }

  boolean isClipped() {
    return this.clipped;
  }

  void setClipped(boolean value) {
    this.clipped = value;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean value) {
    this.enabled = value;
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
  public float calculateMinimumWidth2() {
    // Contributes nothing to the minimum width and marks both dimensions as resolved, so the width
    // pass needs no measurement.
    this.setMinimumWidth(0.0f);
    this.setWidthResolved(true);
    this.setHeightResolved(true);

    return this.getMinimumWidth();
  }

  @Override
  public void calculateMaximumWidth2() {
    this.setMaximumWidth(0.0f);
    this.setWidthResolved(true);
    this.setHeightResolved(true);
  }

  @Override
  public HtmlElement layoutElement(float rb, float tb) {
    if (this.isEnabled()) {
      // A font size of 0 in the style falls back to 12.
      float sb = 12;
      if (((HtmlBlockStyle)this.getStyleData()).getBorder().getFontSize() != 0) {
        sb = ((HtmlBlockStyle)this.getStyleData()).getBorder().getFontSize();
      }

      this.setHeight(Font.getTimesRoman().getDefaultLeading(sb));
      this.setWidth(rb);

      this.setLineHeight(this.getHeight());
      this.setBaseline(this.getHeight());
      this.setFontSize(sb);
      this.setAscender(Font.getTimesRoman().getAscender(sb));
      this.setDescender(-Font.getTimesRoman().getDescender(sb));
      this.setLineGap(Font.getTimesRoman().getLineGap(sb));

      // Returns itself when it does not fit, with both this element and its parent flagged as not
      // fitting; it returns null when it fits or is disabled.
      if (this.getHeight() > tb) {
        this.setFitsLine(false);
        this.getParentElement().setFitsLine(false);
        return this;
      }
    }

    return null;
  }

  @Override
  public void drawElement(PageWriter pageWriter, float x, float y) {
    if (this.getLines() != null) {
      // The border box is the width plus the left and right space minus the paddings, and the
      // height plus both vertical margins; y is reduced by the top margin to match.
      float width = this.getWidth() + this.getBorders().getLeftSpace() + this.getBorders().getRightSpace() - this.getBorders().getPadding().getLeft() - this.getBorders().getPadding().getRight();
      float height = this.getBorders().getMargin().getTop() + this.getBorders().getMargin().getBottom() + this.getHeight();

      x += this.getBorders().getPadding().getLeft();
      y -= this.getBorders().getMargin().getTop();
      this.getBorders().getBoxSpacing().drawBorders(pageWriter, x, y, width, height);
    }
  }

  @Override
  protected HtmlElement clone() {
    StrutElement s = new StrutElement();
    s.setParentElement(this.getParentElement());
    s.setStyle(this.getStyleData().copy());
    s.setBorders((LayoutElement)this.getBorders().copy());
    s.setVisible(this.visible);
    s.setCollapsed(this.collapsed);
    s.setClipped(this.clipped);
    s.setEnabled(this.enabled);
    s.setVisible(this.visible);

    if (this.getLines() != null) {
      s.setLines(this.getLines().copy());
    }

    return s;
  }
}

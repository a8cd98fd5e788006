/*
 * Groups the left, center and right HTML slots of a header with its margins, bottom padding and an
 * extra height that only package code sets. Each slot getter creates its element on first use, so
 * none of them returns null.
 */
package com.dravomex.dynamicpdf;

public class HeaderHtmlLayout
{
  private HeaderFooterHtmlLayoutElement left;
  private HeaderFooterHtmlLayoutElement right;
  private HeaderFooterHtmlLayoutElement center;
  /**
   * The margins default to Float.MIN_VALUE, the smallest positive float, until a setter changes
   * them.
   */
  private float topMargin = Float.MIN_VALUE;
  private float rightMargin = Float.MIN_VALUE;
  private float bottomPadding = 18.0F;
  private float leftMargin = Float.MIN_VALUE;
  private float extraHeight = 0.0F;

  HeaderHtmlLayout()
  {
  }

  public HeaderFooterHtmlLayoutElement getLeft()
  {
    if (this.left == null)
      this.left = new HeaderFooterHtmlLayoutElement();
    return this.left;
  }

  public HeaderFooterHtmlLayoutElement getRight()
  {
    if (this.right == null)
      this.right = new HeaderFooterHtmlLayoutElement();
    return this.right;
  }

  public HeaderFooterHtmlLayoutElement getCenter()
  {
    if (this.center == null)
      this.center = new HeaderFooterHtmlLayoutElement();
    return this.center;
  }

  public float getTopMargin()
  {
    return this.topMargin;
  }

  public void setTopMargin(float topMargin)
  {
    this.topMargin = topMargin;
  }

  public float getLeftMargin()
  {
    return this.leftMargin;
  }

  public void setLeftMargin(float leftMargin)
  {
    this.leftMargin = leftMargin;
  }

  public float getRightMargin()
  {
    return this.rightMargin;
  }

  public void setRightMargin(float rightMargin)
  {
    this.rightMargin = rightMargin;
  }

  public float getBottomPadding()
  {
    return this.bottomPadding;
  }

  public void setBottomPadding(float bottomPadding)
  {
    this.bottomPadding = bottomPadding;
  }

  float getExtraHeight()
  {
    return this.extraHeight;
  }

  void setExtraHeight(float extraHeight)
  {
    this.extraHeight = extraHeight;
  }

  /**
   * Sums extra height, top margin and bottom padding: with the defaults this is 0 +
   * Float.MIN_VALUE + 18, about 18, and with a top margin of 36 and extra height of 10 it is 64.
   */
  float getTotalHeight()
  {
    return this.extraHeight + this.topMargin + this.bottomPadding;
  }
}

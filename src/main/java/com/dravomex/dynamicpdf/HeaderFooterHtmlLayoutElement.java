/*
 * Holds the settings for one HTML header or footer slot: its text, whether it shows on the first
 * and last pages, whether it carries page numbers, its width, and an HtmlArea only package code
 * can reach; it stores values and does no layout itself.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.html.HtmlArea;

public class HeaderFooterHtmlLayoutElement
{
  private String text;
  private boolean showOnFirstPage = true;
  private boolean showOnLastPage = true;
  private boolean hasPageNumbers;
  /**
   * Defaults to Float.MIN_VALUE, the smallest positive float, not zero or a negative number.
   */
  private float width = Float.MIN_VALUE;
  private HtmlArea htmlArea = null;

  /**
   * Package-private, so only package code can create instances, as the slot getters of
   * HeaderHtmlLayout do.
   */
  HeaderFooterHtmlLayoutElement()
  {
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public boolean getShowOnFirstPage()
  {
    return this.showOnFirstPage;
  }

  public void setShowOnFirstPage(boolean showOnFirstPage)
  {
    this.showOnFirstPage = showOnFirstPage;
  }

  public boolean getShowOnLastPage()
  {
    return this.showOnLastPage;
  }

  public void setShowOnLastPage(boolean showOnLastPage)
  {
    this.showOnLastPage = showOnLastPage;
  }

  public boolean getHasPageNumbers()
  {
    return this.hasPageNumbers;
  }

  public void setHasPageNumbers(boolean hasPageNumbers)
  {
    this.hasPageNumbers = hasPageNumbers;
  }

  public float getWidth()
  {
    return this.width;
  }

  public void setWidth(float width)
  {
    this.width = width;
  }

  HtmlArea getHtmlArea()
  {
    return this.htmlArea;
  }

  void setHtmlArea(HtmlArea htmlArea)
  {
    this.htmlArea = htmlArea;
  }
}

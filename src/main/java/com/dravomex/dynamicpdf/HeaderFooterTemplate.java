/*
 * A template that places up to six text slots, left, center and right in both header and footer,
 * using the page size and margins from PageDimensions. Each setter stores a copy of its argument
 * when Resource.getNames() returns non-null. draw first lays out every non-null slot: plain text
 * is drawn directly on each call, while text flagged as special is added once to the element list
 * as a Helvetica 12 PageNumberingLabel and marked drawn. draw then renders that element list,
 * labels included. setPageDimensions must run before draw, since each non-null slot reads the
 * dimensions.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;

public class HeaderFooterTemplate extends Template
{
  private HeaderFooterText headerCenter = null;
  private HeaderFooterText headerLeft = null;
  private HeaderFooterText headerRight = null;
  private HeaderFooterText footerCenter = null;
  private HeaderFooterText footerLeft = null;
  private HeaderFooterText footerRight = null;
  /**
   * Public, static and non-final, so every instance shares it and getPageCount returns whatever it
   * holds at call time.
   */
  public static int HeaderFooterId = 703119003;
  /**
   * Null until setPageDimensions runs; drawHeadersAndFooters dereferences it for each non-null
   * slot, so drawing before then throws NullPointerException.
   */
  private PageDimensions pageDimensions = null;

  public HeaderFooterTemplate()
  {
  }

  /**
   * Only the footer center slot is created; the other five stay null and are skipped when drawing.
   * setText also sets the special-text flag from the string.
   */
  public HeaderFooterTemplate(String footerText)
  {
    this.footerCenter = new HeaderFooterText();
    this.footerCenter.setText(footerText);
  }

  public HeaderFooterTemplate(String headerText, String footerText)
  {
    this.headerCenter = new HeaderFooterText();
    this.headerCenter.setText(headerText);
    this.footerCenter = new HeaderFooterText();
    this.footerCenter.setText(footerText);
  }

  /**
   * The one font and size are applied to both the header and the footer center slots.
   */
  public HeaderFooterTemplate(String headerText, String footerText, Font font, float fontSize)
  {
    this.headerCenter = new HeaderFooterText();
    this.headerCenter.setText(headerText);
    this.footerCenter = new HeaderFooterText();
    this.footerCenter.setText(footerText);
    this.headerCenter.setFont(font);
    this.footerCenter.setFont(font);
    this.headerCenter.setFontSize(fontSize);
    this.footerCenter.setFontSize(fontSize);
  }

  public HeaderFooterText getHeaderCenter()
  {
    return this.headerCenter;
  }

  /**
   * A non-null argument is copied, and the copy is kept only when Resource.getNames() is non-null;
   * otherwise the caller's own object replaces it, so later changes by the caller show up here.
   * Null clears the slot. The copy carries text, font, size and the special and drawn flags, but
   * not the color. The other five setters follow the same rule.
   */
  public void setHeaderCenter(HeaderFooterText headerCenter)
  {
    String[] names = Resource.getNames();
    if (headerCenter != null)
    {
      this.headerCenter = headerCenter.copy();
      if (names != null)
        return;
    }
    this.headerCenter = headerCenter;
  }

  public HeaderFooterText getHeaderLeft()
  {
    return this.headerLeft;
  }

  public void setHeaderLeft(HeaderFooterText headerLeft)
  {
    String[] names = Resource.getNames();
    if (headerLeft != null)
    {
      this.headerLeft = headerLeft.copy();
      if (names != null)
        return;
    }
    this.headerLeft = headerLeft;
  }

  public HeaderFooterText getHeaderRight()
  {
    return this.headerRight;
  }

  public void setHeaderRight(HeaderFooterText headerRight)
  {
    String[] names = Resource.getNames();
    if (headerRight != null)
    {
      this.headerRight = headerRight.copy();
      if (names != null)
        return;
    }
    this.headerRight = headerRight;
  }

  public HeaderFooterText getFooterCenter()
  {
    return this.footerCenter;
  }

  public void setFooterCenter(HeaderFooterText footerCenter)
  {
    String[] names = Resource.getNames();
    if (footerCenter != null)
    {
      this.footerCenter = footerCenter.copy();
      if (names != null)
        return;
    }
    this.footerCenter = footerCenter;
  }

  public HeaderFooterText getFooterLeft()
  {
    return this.footerLeft;
  }

  public void setFooterLeft(HeaderFooterText footerLeft)
  {
    String[] names = Resource.getNames();
    if (footerLeft != null)
    {
      this.footerLeft = footerLeft.copy();
      if (names != null)
        return;
    }
    this.footerLeft = footerLeft;
  }

  public HeaderFooterText getFooterRight()
  {
    return this.footerRight;
  }

  public void setFooterRight(HeaderFooterText footerRight)
  {
    String[] names = Resource.getNames();
    if (footerRight != null)
    {
      this.footerRight = footerRight.copy();
      if (names != null)
        return;
    }
    this.footerRight = footerRight;
  }

  /**
   * Returns HeaderFooterId, not a value derived from this template's pages or elements.
   */
  @Override
  public int getPageCount()
  {
    return HeaderFooterId;
  }

  PageDimensions getPageDimensions()
  {
    return this.pageDimensions;
  }

  void setPageDimensions(PageDimensions pageDimensions)
  {
    this.pageDimensions = pageDimensions;
  }

  /**
   * Order matters: drawHeadersAndFooters may add PageNumberingLabel elements, and the element list
   * drawn next includes them, so labels added on this call are rendered on this call too.
   */
  @Override
  public void draw(PageWriter pageWriter)
  {
    drawHeadersAndFooters(pageWriter);
    if (getElements().getCount() > 0)
      getElements().draw(pageWriter);
  }

  /**
   * The drawn flag stays set on each HeaderFooterText, so a special-text slot adds its label only
   * on the first call; later calls add nothing and draw nothing directly for it, relying on the
   * label already in the list. names is read once and decides whether special text is also drawn
   * directly.
   */
  private void drawHeadersAndFooters(PageWriter pageWriter)
  {
    float x = 0.0F;
    String[] names = Resource.getNames();
    float y = 0.0F;
    float offset = 0.0F;
    HeaderFooterText text;
    float labelWidth;
    float labelX;
    float labelY;
    if (this.headerCenter != null)
    {
      if (this.headerCenter.hasSpecialText())
      {
        text = this.headerCenter;
        // The label spans the width between the margins and sits above the content area: width 612
        // with margins of 72 gives 612 - 144 = 468, and a top margin of 36 gives y = 0 - 18 - 12 =
        // -30.
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin());
        labelY = y - this.pageDimensions.getTopMargin() / 2.0F - 12.0F;
        if (!text.isDrawn())
        {
          // The label uses Helvetica at 12 points with height 12, whatever the slot's own font and
          // size are.
          getElements().add(new PageNumberingLabel(text.getText(), x, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.CENTER));
          text.setDrawn(true);
          // The slot's own text is drawn directly only when Resource.getNames() is null; in either
          // case the label stays in the elements.
          if (names == null)
            text.draw(pageWriter, this.pageDimensions, true, TextAlign.CENTER);
        }
      }
      else
      {
        // Text without the special markers is laid out and drawn on every call to draw.
        this.headerCenter.draw(pageWriter, this.pageDimensions, true, TextAlign.CENTER);
      }
      x = 0.0F;
      y = 0.0F;
    }
    if (this.headerLeft != null)
    {
      if (this.headerLeft.hasSpecialText())
      {
        text = this.headerLeft;
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin());
        // Shifts the label left by half the left margin: a left margin of 72 gives x = -36.
        labelX = x - this.pageDimensions.getLeftMargin() / 2.0F;
        labelY = y - this.pageDimensions.getTopMargin() / 2.0F - 12.0F;
        if (!text.isDrawn())
        {
          getElements().add(new PageNumberingLabel(text.getText(), labelX, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.LEFT));
          text.setDrawn(true);
          if (names == null)
            text.draw(pageWriter, this.pageDimensions, true, TextAlign.LEFT);
        }
      }
      else
      {
        this.headerLeft.draw(pageWriter, this.pageDimensions, true, TextAlign.LEFT);
      }
      x = 0.0F;
      y = 0.0F;
    }
    if (this.headerRight != null)
    {
      if (this.headerRight.hasSpecialText())
      {
        text = this.headerRight;
        // Only half the right margin is subtracted here: width 612 with margins of 72 gives 612 -
        // (72 + 36) = 504.
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin() / 2.0F);
        labelY = y - this.pageDimensions.getTopMargin() / 2.0F - 12.0F;
        if (!text.isDrawn())
        {
          getElements().add(new PageNumberingLabel(text.getText(), x, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.RIGHT));
          text.setDrawn(true);
          if (names == null)
            this.headerRight.draw(pageWriter, this.pageDimensions, true, TextAlign.RIGHT);
        }
      }
      else
      {
        this.headerRight.draw(pageWriter, this.pageDimensions, true, TextAlign.RIGHT);
      }
      x = 0.0F;
      labelWidth = 0.0F;
    }
    if (this.footerCenter != null)
    {
      if (this.footerCenter.hasSpecialText())
      {
        text = this.footerCenter;
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin());
        // Footer y is the height minus both margins plus half the bottom margin: height 792 with
        // top and bottom margins of 36 gives 792 - 72 + 18 = 738.
        labelY = this.pageDimensions.getHeight() - (this.pageDimensions.getTopMargin() + this.pageDimensions.getBottomMargin()) + this.pageDimensions.getBottomMargin() / 2.0F;
        if (!text.isDrawn())
        {
          getElements().add(new PageNumberingLabel(text.getText(), x, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.CENTER));
          text.setDrawn(true);
          if (names == null)
            text.draw(pageWriter, this.pageDimensions, false, TextAlign.CENTER);
        }
      }
      else
      {
        this.footerCenter.draw(pageWriter, this.pageDimensions, false, TextAlign.CENTER);
      }
      x = 0.0F;
      labelWidth = 0.0F;
    }
    if (this.footerLeft != null)
    {
      if (this.footerLeft.hasSpecialText())
      {
        text = this.footerLeft;
        // offset holds the page height and feeds the same footer y formula the center slot uses.
        offset = this.pageDimensions.getHeight();
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin());
        labelX = x - this.pageDimensions.getLeftMargin() / 2.0F;
        labelY = offset - (this.pageDimensions.getTopMargin() + this.pageDimensions.getBottomMargin()) + this.pageDimensions.getBottomMargin() / 2.0F;
        if (!text.isDrawn())
        {
          getElements().add(new PageNumberingLabel(text.getText(), labelX, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.LEFT));
          text.setDrawn(true);
          if (names == null)
            text.draw(pageWriter, this.pageDimensions, false, TextAlign.LEFT);
        }
      }
      else
      {
        this.footerLeft.draw(pageWriter, this.pageDimensions, false, TextAlign.LEFT);
      }
      x = 0.0F;
      labelWidth = 0.0F;
    }
    if (this.footerRight != null)
    {
      if (this.footerRight.hasSpecialText())
      {
        text = this.footerRight;
        // Uses the same width formula as the right header: the left margin plus half the right
        // margin is taken from the page width.
        labelWidth = this.pageDimensions.getWidth() - (this.pageDimensions.getLeftMargin() + this.pageDimensions.getRightMargin() / 2.0F);
        labelY = this.pageDimensions.getHeight() - (this.pageDimensions.getTopMargin() + this.pageDimensions.getBottomMargin()) + this.pageDimensions.getBottomMargin() / 2.0F;
        if (!text.isDrawn())
        {
          getElements().add(new PageNumberingLabel(text.getText(), x, labelY, labelWidth, 12.0F, Font.getHelvetica(), 12.0F, TextAlign.RIGHT));
          text.setDrawn(true);
          if (names == null)
            this.footerRight.draw(pageWriter, this.pageDimensions, false, TextAlign.RIGHT);
        }
      }
      else
      {
        this.footerRight.draw(pageWriter, this.pageDimensions, false, TextAlign.RIGHT);
      }
      labelWidth = 0.0F;
      labelY = 0.0F;
    }
  }
}

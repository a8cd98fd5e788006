/*
 * Base for list types, holding the text, indent, margin, bullet and tagging settings shared by a
 * list and its items, and handing measuring, drawing and relayout to its ListItemList. Leading
 * follows the font's default leading for the current size. The items must be set with setListItems
 * before measureItems, drawItems or updateLayout, and drawItems and updateLayout first pass
 * itemOffset to the items.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *  Common text, indent, bullet and tagging properties of a list.
 */
public abstract class SubList implements IListProperties

{
  private Font font;
  private float fontSize;
  private Color textColor = Grayscale.getBlack();
  private Color textOutlineColor;
  private float textOutlineWidth = 1.0f;
  private float leading;
  private float rightIndent = 0f;
  /**
   * Default left indent 26 and bullet area width 22 apply until changed.
   */
  private float leftIndent = 26.0f;
  private float originX;
  private float originY;
  private ListItemList listItems;
  private int level = 1;
  private float paragraphIndent = 0f;
  private float bulletAreaWidth = 22f;
  private float listItemTopMargin = 0.0f;
  private float listItemBottomMargin = 0.0f;
  private boolean strikeThrough = false;
  private float bulletSize = 0.0f;
  private TextAlign textAlign = TextAlign.LEFT;
  private boolean rightToLeft = false;
  private Align bulletAlign = Align.RIGHT;
  private Tag tag;
  private int tagOrder = 0;
  private ListItem listItem = null;
  private float itemOffset = 0.0f;
  /**
   * Layout taken from the items by updateLayout; null before the first call.
   */
  private ObjectStack layout;

  /**
   * font must not be null, because leading is computed from it here.
   */
  SubList(float originX, float originY, Font font, float fontSize, boolean rightToLeft)
  {
    this.rightToLeft = rightToLeft;
    this.originX = originX;
    this.originY = originY;
    this.font = font;
    this.fontSize = fontSize;

    leading = font.getDefaultLeading(fontSize);
  }

  /**
   * Same as the other constructor, but rightToLeft stays false.
   */
  SubList(float originX, float originY, Font font, float fontSize)
  {
    this.originX = originX;
    this.originY = originY;
    this.font = font;
    this.fontSize = fontSize;

    leading = font.getDefaultLeading(fontSize);
  }

  public float getLeading()
  {
    return leading;
  }
  /**
   * An explicit leading lasts until setFontSize, which recomputes it.
   */
  public void setLeading(float value)
  {
    leading = value;
  }

  public float getFontSize()
  {
    return fontSize;
  }

  /**
   * Recomputes leading from the current font, overwriting any value set with setLeading.
   */
  public void setFontSize(float value)
  {
    fontSize = value;
    leading = font.getDefaultLeading(fontSize);
  }

  public Font getFont()
  {
    return font;
  }
  /**
   * Leading is not recomputed here; setFontSize refreshes it for the new font.
   */
  public void setFont(Font value)
  {
    font = value;
  }

  public void setRightToLeft(boolean value)
  {
    rightToLeft = value;
  }
  public boolean getRightToLeft()
  {
    return rightToLeft;
  }

  public Color getTextColor()
  {
    return textColor;
  }
  public void setTextColor(Color value)
  {
    textColor = value;
  }

  public Color getTextOutlineColor()
  {
    return textOutlineColor;
  }

  public void setTextOutlineColor(Color value)
  {
    textOutlineColor = value;
  }

  public float getTextOutlineWidth()
  {
    return textOutlineWidth;
  }
  public void setTextOutlineWidth(float value)
  {
    textOutlineWidth = value;
  }

  public float getRightIndent()
  {
    return rightIndent;
  }
  public void setRightIndent(float value)
  {
    rightIndent = value;
  }

  public float getLeftIndent()
  {
    return leftIndent;
  }
  public void setLeftIndent(float value)
  {
    leftIndent = value;
  }

  float getOriginY()
  {
    return originY;
  }

  void setOriginY(float value)
  {
    originY = value;
  }

  public TextAlign getTextAlign()
  {
    return textAlign;
  }
  public void setTextAlign(TextAlign value)
  {
    textAlign = value;
  }

  public Align getBulletAlign()
  {
    return bulletAlign;
  }
  public void setBulletAlign(Align value)
  {
    bulletAlign = value;
  }

  public int getLevel()
  {
    return level;
  }

  /**
   * Nesting depth, starting at 1.
   */
  void setLevel(int value)
  {
    level = value;
  }

  public float getParagraphIndent()
  {
    return paragraphIndent;
  }
  public void setParagraphIndent(float value)
  {
    paragraphIndent = value;
  }

  public float getBulletAreaWidth()
  {
    return bulletAreaWidth;
  }
  public void setBulletAreaWidth(float value)
  {
    bulletAreaWidth = value;
  }

  float measureItems(ObjectStack parent)
  {
    return listItems.measure(parent);
  }

  public ListItemList getListItems()
  {
    return listItems;
  }

  void setListItems(ListItemList value)
  {
    listItems = value;
  }

  float getOriginX()
  {
    return originX;
  }

  void setOriginX(float value)
  {
    originX = value;
  }

  public void setListItemTopMargin(float value)
  {
    listItemTopMargin = value;
  }
  public float getListItemTopMargine()
  {
    return listItemTopMargin;
  }

  public void setListItemBottomMargin(float value)
  {
    listItemBottomMargin = value;
  }
  public float getListItemBottomMargine()
  {
    return listItemBottomMargin;
  }

  public void setStrikeThrough(boolean value)
  {
    strikeThrough = value;
  }
  public boolean getStrikeThrough()
  {
    return strikeThrough;
  }

  public float getBulletSize()
  {
    return bulletSize;
  }
  public void setBulletSize(float value)
  {
    bulletSize = value;
  }

  /**
   * This class gives no prefix or suffix and reports numeric numbering; subclasses can override
   * these.
   */
  public String getBulletSuffix()
  {
    return "";
  }

  public String getBulletPrefix()
  {
    return "";
  }

  public NumberingStyle getBulletType()
  {
    return NumberingStyle.NUMERIC;
  }

  /**
   * Passes the current itemOffset to the items, then returns what their draw returns.
   */
  float drawItems(PageWriter pw, float v, float spaceLeft, ObjectStack parent, float pos)
  {
    listItems.setItemOffset(itemOffset);
    return listItems.draw(pw, v, spaceLeft, parent, pos);
  }

  float getItemOffset()
  {
    return itemOffset;
  }

  void setItemOffset(float value)
  {
    itemOffset = value;
  }

  ObjectStack getLayout()
  {
    return layout;
  }

  /**
   * Passes the offset on, relays out the items against source, parent and maxRight, and caches
   * their resulting layout for getLayout.
   */
  void updateLayout(ObjectStack source, ObjectStack parent, float maxRight)
  {
    listItems.setItemOffset(itemOffset);
    listItems.updateLayout(source, parent, maxRight);
    layout = listItems.getLayout();
  }

  public Tag getTag()
  {
    return tag;
  }

  public void setTag(Tag value)
  {
    tag = value;
  }

  public int getTagOrder()
  {
    return tagOrder;
  }

  public void setTagOrder(int value)
  {
    tagOrder = value;
  }

  ListItem getListItem()
  {
    return listItem;
  }

  void setListItem(ListItem value)
  {
    listItem = value;
  }

};  // class SubList

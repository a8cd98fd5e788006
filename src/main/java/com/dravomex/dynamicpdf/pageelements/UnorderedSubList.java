package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * Provides a sub-list for unordered lists.
 */
public class UnorderedSubList extends SubList
{

   /* Methods */
   /**
    * Initializes a new instance of the UnorderedSubList class.
    * @param x The x-coordinate of this sub-list.
    * @param y The y-coordinate of this sub-list.
    * @param font The font used by thislist.
    * @param fontSize The font size used by this list.
    */
   UnorderedSubList(float x, float y, Font font, float fontSize, UnorderedListStyle subListbulletStyle, boolean unordered)
   {
      super(x, y, font, fontSize, unordered);
      this.bulletStyle = subListbulletStyle;
      super.setListItems(new UnorderedListItemList(this));
   }

   /* Fields */
   private UnorderedListStyle bulletStyle;

   /* Methods */
   /**
    * Sets the style of this sublist's bullets.
    * @param bulletStyle The style of this sublist's bullets.
    */
   public void setBulletStyle(UnorderedListStyle bulletStyle)
   {
      this.bulletStyle = bulletStyle;
   }

   /**
    * Gets the style of this sublist's bullets.
    * @return The style of this sublist's bullets.
    */
   public UnorderedListStyle getBulletStyle()
   {
      return bulletStyle;
   }
} // UnorderedSublist

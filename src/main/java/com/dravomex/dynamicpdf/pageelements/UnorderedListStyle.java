package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides unordered list style settings.
 */
public class UnorderedListStyle
{
   /* Fields */
   private String bulletChar;
   private Font font;
   private float bulletFontSize;
   private String bulletString;

   /**
    * Provides bullets with no style (blank bullets).
    */
   public static final UnorderedListStyle NONE = new UnorderedListStyle(0);

   /**
    * Provides list bullets with an asterisk style.
    */
   public static final UnorderedListStyle ASTERISK = new UnorderedListStyle('*', Font.getHelvetica());

   /**
    * Provides list bullets with a circle style.
    */
   public static final UnorderedListStyle CIRCLE = new UnorderedListStyle('a', Font.getCeTeBullets());

   /**
    * Provides list bullets with a dash style.
    */
   public static final UnorderedListStyle DASH = new UnorderedListStyle('-', Font.getHelvetica());

   /**
    * Provides list bullets with a disc style.
    */
   public static final UnorderedListStyle DISC = new UnorderedListStyle('b', Font.getCeTeBullets());

   /**
    * Provides list bullets with a square style.
    */
   public static final UnorderedListStyle SQUARE = new UnorderedListStyle('d', Font.getCeTeBullets());

   /**
    * Initializes a new instance of the UnorderedListStyle class.
    * @param bulletChar Character value of bullet to be used with this bullet style.
    * @param font Font used for the bullets.
    */
   private UnorderedListStyle(int bulletChar, Font font)
   {
      this.bulletChar = "" + (char) bulletChar;
      this.font = font;
   }

   /**
    * Create a new UnorderedListStyle with a string to be used as the bullet.
    * @param bulletText the text to be used as the bullet.
    * @param font the font used for displaying the bullet text.
    */
   public UnorderedListStyle(String bulletText, Font font)
   {
      this.bulletString = bulletText;
      this.font = font;
   }

   /**
    * Initializes a new instance of the UnorderedListStyle class.
    */
   private UnorderedListStyle(int bulletChar)
   {
      this.bulletChar = "" + (char) bulletChar;
   }

   /* Methods */
   /**
    * Returns the character value of the bullet to be used for this bullet style.
    * @return the character value of the bullet to be used for this bullet style.
    */
   String getBulletChar()
   {
      return bulletChar;
   }

   /**
    * Draws the bullet of a list item.
    * @param pageWriter The page writer to draw with.
    * @param x The x-coordinate of the bullet area.
    * @param y The y-coordinate of the list item.
    * @param listItem The list item whose bullet is drawn.
    * @param unorderedStyle The style supplying the bullet character.
    */
   void drawBullet(PageWriter pageWriter, float x, float y, ListItem listItem, 
      UnorderedListStyle unorderedStyle)
   {
      int checkCode = TaggablePageElement.getCheckCode();
      pageWriter.setTextMode();
      if (pageWriter.getDocument().getTag() != null)
      {
         pageWriter.setTextMode();
         pageWriter.getDocumentWriter().setDepth(pageWriter.getDocumentWriter().getDepth() + 1);
         listItem.getBulletTag().beginListItem(pageWriter, listItem, x, y);
      }
      Color strokeColor = listItem.getTextOutlineColor();
      float strokeWidth = listItem.getTextOutlineWidth();
      Color fillColor = listItem.getTextColor();
      renderingMode:
      {
         if ((strokeColor != null) && (strokeWidth > 0))
         {
            if (fillColor != null)
            {
               pageWriter.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               pageWriter.setStrokeColor(strokeColor);
               pageWriter.setFillColor(fillColor);
               if(checkCode == 0)
               {
                  pageWriter.setTextRenderingMode(TextRenderingMode.STROKE); 
                  pageWriter.setStrokeColor(strokeColor);
               }
            }
            else
            {
               pageWriter.setTextRenderingMode(TextRenderingMode.STROKE); 
               pageWriter.setStrokeColor(strokeColor);
            } 
            
            pageWriter.setLineWidth(strokeWidth);
            if (checkCode != 0)
               break renderingMode;
         }
         if (fillColor != null)
         {
            pageWriter.setTextRenderingMode(TextRenderingMode.FILL);
            pageWriter.setFillColor(fillColor);
            if(checkCode == 0)
            {
               pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }
      
      if (listItem.getBulletSize() == 0)
      { 
         bulletFontSize = listItem.getFontSize();
         if(checkCode == 0)
         {
            bulletFontSize = listItem.getBulletSize();
         }
      }
      else
      {
         bulletFontSize = listItem.getBulletSize(); 
      }
      
      pageWriter.setFont(font, bulletFontSize);
      alignment:
      {
         switch (listItem.getBulletAlign().getValue())
         {
            case 1:
               break;
            case 2:
               if (this.bulletString == null)
               {
                  if (!listItem.getRightToLeft())
                  {
                     x = x + listItem.getBulletAreaWidth() - font.getTextWidth(unorderedStyle.getBulletChar(), bulletFontSize);
                     if (checkCode != 0)
                        break alignment;
                  }
                  x = x - listItem.getBulletAreaWidth() + font.getTextWidth(unorderedStyle.getBulletChar(), bulletFontSize);
                  if (checkCode != 0)
                     break alignment;
               }
               if (!listItem.getRightToLeft())
               {
                  x = x + listItem.getBulletAreaWidth() - font.getTextWidth(bulletString, bulletFontSize);
                  if (checkCode != 0)
                     break alignment;
               }
               x = x - listItem.getBulletAreaWidth() + font.getTextWidth(bulletString, bulletFontSize);
               if (checkCode == 0)
                  break;
               break alignment;
            default:
               break alignment;
         }
         // centers the bullet in the bullet area
         if (this.bulletString == null)
         {
            if (!listItem.getRightToLeft())
            {
               x = x + listItem.getBulletAreaWidth() / 2 - font.getTextWidth(unorderedStyle.getBulletChar(), bulletFontSize) /2;
               if (checkCode != 0)
                  break alignment;
            }
            x = x - listItem.getBulletAreaWidth() / 2 + font.getTextWidth(unorderedStyle.getBulletChar(), bulletFontSize) / 2;
            if (checkCode != 0)
               break alignment;
         }
         if (!listItem.getRightToLeft())
         {
            x = x + listItem.getBulletAreaWidth() / 2 - font.getTextWidth(bulletString, bulletFontSize) / 2;
            if (checkCode == 0)
               x = x - listItem.getBulletAreaWidth() / 2 + font.getTextWidth(bulletString, bulletFontSize) / 2;
         }
         else
            x = x - listItem.getBulletAreaWidth() / 2 + font.getTextWidth(bulletString, bulletFontSize) / 2;
      }

      float baseline = y + listItem.getFont().getBaseLine(listItem.getFontSize(), listItem.getLeading()) - (listItem.getFont().getAscender(listItem.getFontSize()) - font.getAscender(bulletFontSize)* 2.95f/3.0f) * .43f;
      placement:
      {
         if (listItem.getRightToLeft())
         {
            x = x + listItem.getLeftIndent() + listItem.getRightIndent() + listItem.getWidth();
            if(this.bulletString != null)
            {
               pageWriter.write_Tm(x - font.getTextWidth(this.bulletString, bulletFontSize),     baseline);
               if (checkCode != 0)
                  break placement;
            }
            pageWriter.write_Tm(x - font.getTextWidth(unorderedStyle.getBulletChar(), bulletFontSize),
               baseline);
            if(checkCode == 0)
            {   
               pageWriter.write_Tm(x, baseline);
            }
         }
         else
         {
            pageWriter.write_Tm(x, baseline);
         }
      }

      if (this.bulletString != null)
         pageWriter.write_Tj_(this.bulletString.toCharArray(), 0, this.bulletString.length(), listItem.getRightToLeft());
      else
      {
         pageWriter.write_Tj_(unorderedStyle.getBulletChar().toCharArray(), 0, unorderedStyle.getBulletChar().length(), listItem.getRightToLeft());
         
         if(checkCode == 0)
         {
            pageWriter.write_Tj_(bulletString.toCharArray(), 0, bulletString.length(), listItem.getRightToLeft());
         }
         
      }
    
      if (pageWriter.getDocument().getTag() != null)
      {
         Tag.closeTag(pageWriter);
      }
   }
} // UnorderedListStyle

/*
 * Draws an ISSN barcode with a two-digit supplement by letting Issn draw the main symbol, then
 * adding the supplement bars and their digits to its right, offset from the symbol's left edge in
 * X-dimension units.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class IssnSup2 extends Issn
{
   private String supplementalValue;

   public IssnSup2(
         String value,
         String supplementType,
         float bottomLeftX,
         float bottomLeftY)
   {
	  this(value, supplementType, bottomLeftX, bottomLeftY, 1);
   }

   public IssnSup2(
         String value,
         String supplementType,
         float bottomLeftX,
         float bottomLeftY, 
         float dimension)
   {
	  super(value, bottomLeftX, bottomLeftY, dimension);
      this.supplementalValue = supplementType;
   }
   public String getSupplementalValue()
   {
      return supplementalValue;
   }
   
   public void setSupplementalValue(String supplementalValue)
   {
      this.supplementalValue = supplementalValue;
   }

   /**
    * Widens the symbol from the base 103 to 133 X-dimensions to leave room for the supplement.
    */
   @Override
   public float getSymbolWidth()
   {
	   return this.getXDimension()*133.0f;
   }
   
   @Override
   protected void drawBarCode(PageWriter writer)
   {
	      // With tagging on, this flag makes Issn.drawBarCode return without closing the tag, so
	      // the supplement is drawn inside the same tag.
	      if(writer.getDocument().getTag() != null)      
	         this.setHumanReadableText(true);
	      
	      char[] supplementChars = supplementalValue.toCharArray();
	      super.drawBarCode(writer);
	      // Must follow super.drawBarCode, which computes the text height used here; bars start
	      // 113 X-dimensions right of the left edge.
	      super.drawTwoDigitAddOn(
	         writer,
	         supplementChars,
	         (this.getX() + (this.getXDimension() * 113)),
	         super.getTextHeight());

	      super.drawTwoDigitLabel(
	         writer,
	         supplementChars,
	         this.getX() + (this.getXDimension() * 120),
	         super.getTextHeight());
	      
	      // Closes the tag that the base drawing left open.
	      if(writer.getDocument().getTag() != null)
	      {
	         writer.setGraphicsMode();
	         Tag.closeTag(writer);
	      }
	   }	
}

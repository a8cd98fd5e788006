/*
 * Draws an ISBN symbol with a two-digit supplement. drawBarCode lets Isbn draw the main symbol,
 * then puts the add-on bars and their label to its right, using the text height Isbn reports.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class IsbnSup2 extends Isbn{
        
    private String supplementalValue;
    
	public IsbnSup2 (String value,String supplementalValue,float x,float y) {
        this(value,supplementalValue,x,y,1);
    }
    
    public IsbnSup2 (String value,String supplementalValue,float x,float y,float xDimension) {
        super(value,x,y,xDimension);
        this.supplementalValue = supplementalValue;
    }
    
    public String getSupplementalValue () {
        return this.supplementalValue;
    }
    
    public void setSupplementalValue (String value) {
        this.supplementalValue = value;
    }
    
    public float getSymbolWidth () {
        // 133 modules cover the main symbol plus the two-digit add-on; the five-digit form needs
        // 160.
        return this.getXDimension() * 133f;
    }
    
    protected void drawBarCode (PageWriter writer) {
        if (writer.getDocument ().getTag () != null) setHumanReadableText (true);
        char[] supplementalValue = this.supplementalValue.toCharArray ();
        super.drawBarCode (writer);
        // The add-on starts 113 modules from X (x + 113 at X-dimension 1), and its digits start at
        // 120.
        super.drawTwoDigitAddOn (writer,supplementalValue,this.getX () + this.getXDimension () * 113f,super.getTextHeight ());
        super.drawTwoDigitLabel (writer,supplementalValue,this.getX () + this.getXDimension () * 120f,super.getTextHeight ());
        // Closes the tag only after the main symbol and the add-on are written.
        if (writer.getDocument ().getTag () != null) {
            writer.setGraphicsMode ();
            Tag.closeTag (writer);
        }
    }
}

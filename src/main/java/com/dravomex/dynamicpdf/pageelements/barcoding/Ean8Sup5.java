/*
 * Draws an EAN-8 bar code followed by a five-digit supplemental add-on and its label. The
 * single-string constructors split off the last five characters as the supplement. The
 * supplement's length is checked only when drawing. drawBarCode lets the base class draw the main
 * symbol, then places the add-on and its label to its right.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8Sup5 extends Ean8
{
  private String supplementalValue;
  
  private static final String invalidLengthMessage;

  public Ean8Sup5( String value, float x, float y )
  {
    this( value, x, y, 1F );
  }

  public Ean8Sup5( String value, float x, float y, float xDimension )
  {
    // For "1234567012345" this passes "12345670" as the value and "12345" as the supplement; a
    // value under five characters makes substring throw.
    this( value.substring( 0, value.length() - 5 ), value.substring( value.length() - 5 ), x, y, xDimension );
  }

  public Ean8Sup5( String value, String supplementalValue, float x, float y )
  {
    this( value, supplementalValue, x, y, 1F );
  }

  public Ean8Sup5( String value, String supplementalValue, float x, float y, float xDimension )
  {
    super( value, x, y, xDimension );
    this.supplementalValue = supplementalValue;
  }

  public void setSupplementalValue( String supplementalValue )
  {
    this.supplementalValue = supplementalValue;
  }

  public String getSupplementalValue()
  {
    return this.supplementalValue;
  }
  
  @Override
  public float getSymbolWidth()
  {
    // The symbol is 124 modules wide, so an xDimension of 2 gives 248.
    return getXDimension() * 124F;
  }
  
  @Override
  protected void drawBarCode( PageWriter pageWriter )
  {
    try
    {
      // A null supplement throws NullPointerException here, since the setter accepts any value.
      if ( supplementalValue.length() != 5 )
      {
        throw new InvalidValueBarCodeException( invalidLengthMessage );
      }
    }
    catch ( InvalidValueBarCodeException e )
    {
      throw unchecked( e );
    }
    
    char[] symbolValue = this.supplementalValue.toCharArray();
    super.drawBarCode( pageWriter );
    // With x = 100 and xDimension = 1, the add-on starts at 177 and its label at 189.
    super.drawFiveDigitAddOn( pageWriter, symbolValue, getX() + ( getXDimension() * 77F ), 0F );
    super.drawFiveDigitLabel( pageWriter, symbolValue, getX() + ( getXDimension() * 89F ), 0F );
  }

  
private static String decodeString16(int key,char[] chars) {
    int index = 0;
    while (index < chars.length) {
        char c = chars[index];
        // Each char is XORed with the key and a constant picked by its position mod 7, so running
        // it twice restores the input.
        switch (index % 7) {
            case 0:
                c ^= key ^ 27;
                break;
            case 1:
                c ^= key ^ 19;
                break;
            case 2:
                c ^= key ^ 60;
                break;
            case 3:
                c ^= key ^ 95;
                break;
            case 4:
                c ^= key ^ 104;
                break;
            case 5:
                c ^= key ^ 107;
                break;
            default:
                c ^= key ^ 85;
                break;
        }
        chars[index] = c;
        index += 1;
    }
    return new String(chars).intern();
}
private static InvalidValueBarCodeException unchecked(InvalidValueBarCodeException e) {
    return e;
}
private static char[] xorChars(String s) {
   char[] chars = s.toCharArray();
   // Only a one-char string gets this extra XOR with 85 before decodeString16.
   if (chars.length == 1) {
      chars[0] ^= 85;
   }
   return chars;
}
static {
    invalidLengthMessage = decodeString16(89,xorChars(""));
}
}

package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/** <p>UPC Version E bar code with a two-digit supplemental bar code.</p>
 */
public class UpcVersionESup2 extends UpcVersionE {
   /** <p>Creates a UpcEsup2 barcode with the provided parameters.</p>
    * <p>Splits the value passed in, using the last two digits as the supplemental value. 
    * The barcode value must be seven or eight characters. The supplemental value must be two digits.</p>
    * @param value The data to be encoded into the barcode and displayed below the barcode.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.*/
   public UpcVersionESup2(String value, float x, float y)
   {
      this(value, x, y, 1.0f);
   }
   /** <p>Creates a UpcEsup2 barcode with the provided parameters.</p>
    * <p>Splits the value passed in, using the last two digits as the supplemental value. 
    * The barcode value must be seven or eight characters. The supplemental value must be two digits.</p>
    * @param value The data to be encoded into the barcode and displayed below the barcode.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.
    * @param xDimension The width of the narrowest bar. Default is 1.0.*/
   public UpcVersionESup2(String value, float x, float y, float xDimension)
   {
      this(value.substring(0, value.length()-2), value.substring(value.length()-2), x, y, xDimension);
   }
   /** <p>Creates a UpcEsup2 barcode with the provided parameters.</p>
    * <p>The barcode value must be seven or eight characters. The supplemental value must be two digits.</p>
    * @param value The data to be encoded into the barcode and displayed below the barcode.
    * @param supplementalValue The supplemental value, which is displayed to the right of the barcode value.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.*/
   public UpcVersionESup2(String value, String supplementalValue, float x, float y)
   {
      this(value, supplementalValue, x, y, 1.0f);
   }
   /** <p>Creates a UpcEsup2 barcode with the provided parameters.</p>
    * <p>The barcode value must be seven or eight characters. The supplemental value must be two digits.</p>
    * @param value The data to be encoded into the barcode and displayed below the barcode.
    * @param supplementalValue The supplemental value, which is displayed to the right of the barcode value.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.
    * @param xDimension The width of the narrowest bar. Default is 1.0.*/
   public UpcVersionESup2(String value, String supplementalValue, float x, float y, float xDimension)
   {
      super(value, x, y, xDimension);
      this.supplementalValue = supplementalValue;
   }

/** <p>Sets the supplemental value, which is displayed to the right of the barcode value. The supplemental value must be two characters long.</p> */
   public void setSupplementalValue(String value)
   {
	   this.supplementalValue = value;
   }
/** <p>Gets the supplemental value, which is displayed to the right of the barcode value.</p> */
   public String getSupplementalValue()
   {
      return this.supplementalValue;
   }

/**<p>Gets the symbol width of the bar code in relation to the x dimension.</p>
 * @see #getXDimension()
 * @return float */
   @Override
   public float getSymbolWidth()
   {
      return 90.0f * this.getXDimension();
   }

   private static final String SUPPLEMENT_LENGTH_MESSAGE = decodeString17(100, toPaddedChars2(""));
   private String supplementalValue;

   @Override
   protected void drawBarCode(PageWriter pageWriter)
   {
      try
      {
         if (this.supplementalValue.length() != 2)
         {
            throw new InvalidValueBarCodeException(SUPPLEMENT_LENGTH_MESSAGE);
         }
     }
     catch (InvalidValueBarCodeException ex)
     {
        throw passException2(ex);
     }

     char[] chars = this.supplementalValue.toCharArray();

      super.drawBarCode(pageWriter);
	  
		super.drawTwoDigitAddOn(pageWriter, chars, this.getX() + (70.0f * this.getXDimension()),
		0.0f);
		super.drawTwoDigitLabel(pageWriter, chars, this.getX() + (77.0f * this.getXDimension()),
		0.0f);
   }
   private static InvalidValueBarCodeException passException2(InvalidValueBarCodeException ex)
	{
		return ex;
	}


   private static char[] toPaddedChars2(String value) {
      char[] string = value.toCharArray();
      if (string.length == 1)
         string[0] ^= 0x10;
      return string;
   }

private static String decodeString17(int keyend, char[] value)
{
  char[] outchars = value;
  
  for (int i=0; i < value.length; i++)
  {
    int cKey;
    switch (i%7)
    {
      case 0:
        cKey = 12;
        break;
      case 1:
        cKey = 92;
        break;
      case 2:
        cKey = 60;
        break;
      case 3:
        cKey = 104;
        break;
      case 4:
        cKey = 94;
        break;
      case 5:
        cKey = 109;
        break;
      default:
        cKey = 16;
        break;
    }

    cKey ^= keyend;
    outchars[i] = (char)(value[i] ^ cKey) ;
  }
  
  return new String(outchars).intern();
}


}

/*
 * Draws a UPC-E symbol onto a PageWriter from a seven- or eight-digit value, computing the check
 * digit when only seven digits are given. drawBarCode checks the length, then getParityPattern
 * picks the parity of the six middle digits from the first digit and the check digit. It appends
 * the opening elements, the digit encodings and the closing elements through the base class, then
 * renders the accumulated masks as two bitmaps before drawDigits writes the text. Exception
 * messages come from a static array filled when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/** <p>UPC Version E bar code, the zero-suppressed form of a UPC-A bar code.<br>
 * Versions with two-digit and five-digit supplemental bar codes are {@link UpcVersionESup2} and {@link UpcVersionESup5}.</p>
 */
public class UpcVersionE extends UpcBase {
   /** <p>Creates a UpcVersionE barcode with the provided parameters.</p> 
    * @param value The data to be encoded into the barcode and displayed below the barcode. A seven or eight digit number; for seven digits the check digit is calculated.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.*/
   public UpcVersionE(String value, float x, float y) {
      super(value, x, y);

   }
   /** <p>Creates a UpcVersionE barcode with the provided parameters.</p> 
    * @param value The data to be encoded into the barcode and displayed below the barcode. A seven or eight digit number; for seven digits the check digit is calculated.
    * @param x The x coordinate of the barcode element.
    * @param y The y coordinate of the barcode element.
    * @param xDimension The width of the narrowest bar.*/
   public UpcVersionE(String value, float x, float y, float xDimension) {
      super(value, x, y, xDimension);
   }

   /**<p>Gets the symbol width of the bar code in relation to the x dimension.</p>
    * @see #getXDimension
    * @return float */
   @Override
   public float getSymbolWidth() {
      // The bitmap covers 51 modules, starting 8 modules to the right of x, so 66 leaves room on
      // both sides for the smaller first and last digits.
      return 66.0f * this.getXDimension();
   }

   /**
    * Holds three messages: index 2 for a bad length, index 1 for a bad last digit in
    * computeCheckDigit and index 0 for a bad first digit in getParityPattern.
    */
   private static final String[] messages;

   // the messages are stored packed, each part preceded by its length
   static {
      String[] decoded = new String[3];
      // Filling with empty strings first means a slot the loop does not reach is never null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = ""
            .length();
      char partLength = '7';
      int pos = -1;
      // Each part is preceded by one character giving its length; pos starts at -1 so the
      // increment steps over that length character before the substring is taken.
      while (!packed.isEmpty()) {
         pos++;
         decoded[count++] = decodeString(119, toPaddedChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      messages = decoded;
   }

   @Override
   protected void drawBarCode(PageWriter pageWriter) {
	  // Read once here and used again below, so the whole drawing sees one value.
	  int i = BarCode.getLicenseState();
      // Clears the bars and spaces left by an earlier draw, because the append calls below add to
      // what is already there.
      this.reset();
      // Only 7 or 8 characters are accepted; the digits themselves are checked later, in
      // computeCheckDigit and getParityPattern.
      if (this.getValue().length() < 7 || this.getValue().length() > 8)
   	     throw new InvalidValueBarCodeException(messages[2]);
      pageWriter.setGraphicsMode();
  	  if (pageWriter.getDocument().getTag() != null) { super.drawTagged(pageWriter); }

      pageWriter.setFillColor(this.getColor());
      pageWriter.setTextDefaults();

      char[] valArray;
      // A seven-digit value is copied into an eight-slot array whose last slot receives the
      // computed check digit; an eight-digit value is used as given.
      if (this.getValue().length() == 7) {
     	 valArray = new char[this.getValue().length() + 1];
         System.arraycopy(this.getValue().toCharArray(), 0, valArray, 0, this.getValue().toCharArray().length);
         computeCheckDigit(valArray);
         if (i == 0) {
            valArray = this.getValue().toCharArray();
         }
      } else {
		 valArray = this.getValue().toCharArray();
      }

      new FloatHolder(this.getX() + (8.0f * this.getXDimension()));
      float tempFont = this.getFontSize();
      this.getTextTopY();
      this.getGuardTopY();
      // These three one-module elements, six digits of seven modules each, and the six closing
      // elements make 3 + 42 + 6 = 51 modules, the width passed to scaleBits and drawBitmap below.
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);

      TwoStateOption[] parityPattern = this.getParityPattern(valArray);
      int index = 1;

      // Digits 1 to 6 are encoded; parity entry index - 1 belongs to digit index, and an entry
      // whose value is 1 selects encodeCodeA, otherwise encodeCodeB.
      while (index < 7) {
	      if (parityPattern[(int) (index - 1)].getValue() == 1) {
             this.encodeCodeA(valArray[(int) index]);
             if (i == 0) {
                this.encodeCodeB(valArray[(int) index]);
             }
		  }
		  else {
			 this.encodeCodeB(valArray[(int) index]);
	      }
		  index += 1;
		  if (i == 0) {
		     break;
		  }
	  }

      this.appendBar(1);
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);

      //draw plain lines
      final BitSet bits = this.getMaskA();
      // Each module is widened to getPixelsPerXDimension pixels in a single-row bitmap, which
      // drawBitmap then stretches to 51 x-dimensions wide.
      byte[] bitBuf = BarCode.scaleBits(bits, this.getPixelsPerXDimension(), 1, 51, 1);

      pageWriter.drawBitmap(this.getX() + (8.0f * this.getXDimension()), this.getY() + this.getGuardTopY(), 51.0f * this.getXDimension(), this.getGuardTopY(), 51 * this.getPixelsPerXDimension(), 1, bitBuf);

      //draw text lines
      final BitSet bits2 = this.getMaskB();
      bitBuf = BarCode.scaleBits(bits2, this.getPixelsPerXDimension(), 1, 51, 1);
      pageWriter.drawBitmap(this.getX() + (8.0f * this.getXDimension()), this.getY() + this.getTextTopY(), 51.0f * this.getXDimension(), this.getTextTopY(), 51 * this.getPixelsPerXDimension(), 1, bitBuf);

      this.drawDigits(pageWriter, valArray, tempFont);

      // Returns to graphics mode before closing the tag opened by drawTagged.
      if (pageWriter.getDocument().getTag() != null) {
         pageWriter.setGraphicsMode();
         Tag.closeTag(pageWriter);
      }
   }

   /**
    * Applies the UPC weights 3 and 1 to the digits in the order of the expanded twelve-digit form,
    * and that order depends on the seventh digit. For "0123450": 0*3 + 1 + 2*3 + 0 + 3*3 + 4 + 5*3
    * = 35.
    */
   private void computeCheckDigit(char[] value) {
      int sum = 0;
	  int flag = BarCode.getLicenseState();
      // Subtracting 48 turns a digit character into its value; other characters in these positions
      // are not rejected.
      sum += (Integer.valueOf(value[0]) - 48) * 3;
      sum += (Integer.valueOf(value[1]) - 48);
      sum += (Integer.valueOf(value[2]) - 48) * 3;

      // A last digit of 0, 1 or 2 places digits 3 to 5 after it; 3, 4 and 5 to 9 each place digits
      // 3 to 5 differently and change their weights.
      switch (value[6]) {
         case 50:
		 case 49:
	     case 48:
            sum += (Integer.valueOf(value[6]) - 48);
            sum += (Integer.valueOf(value[3]) - 48) * 3;
            sum += (Integer.valueOf(value[4]) - 48);
            sum += (Integer.valueOf(value[5]) - 48) * 3;
			if (flag != 0)
		    break;
	     case 51:
			sum += (Integer.valueOf(value[3]) - 48);
			sum += (Integer.valueOf(value[4]) - 48);
			sum += (Integer.valueOf(value[5]) - 48) * 3;
			if (flag != 0)
	     break;
		 case 52:
			sum += (Integer.valueOf(value[3]) - 48);
			sum += (Integer.valueOf(value[4]) - 48) * 3;
			sum += (Integer.valueOf(value[5]) - 48) * 3;
			if (flag != 0)
		 break;
	     case 57:
	     case 56:
		 case 55:
		 case 54:
		 case 53:
			sum += (Integer.valueOf(value[3]) - 48);
			sum += (Integer.valueOf(value[4]) - 48) * 3;
	        sum += (Integer.valueOf(value[5]) - 48);
		    sum += (Integer.valueOf(value[6]) - 48) * 3;

            if (flag != 0)
	         break;
	    // Any seventh character other than '0' to '9' is rejected.
	    default:
		   throw new InvalidValueBarCodeException(messages[1]);
      }

	  // 58 - sum % 10 is '0' + (10 - sum % 10), so a sum of 35 gives '5'; a sum ending in 0 gives
	  // ':', which is mapped to '0'.
	  value[7] = (char)(58 - (sum % 10));
      if (value[7] == ':') {
         value[7] = '0';
	  }
   }

   /**
    * Writes the first digit at x and the check digit at x + 61 x-dimensions in three-quarter size,
    * with the six middle digits at full size from x + 11, all on the getBottomY baseline.
    */
   private void drawDigits(PageWriter pageWriter, char[] chars, float fontSize) {
      pageWriter.setTextMode();

      final float lineOne = this.getBottomY();

      float xCor = this.getX();
      float yCor = lineOne;
      pageWriter.setFont(Font.getCourierBold(), 0.75f * fontSize);
      pageWriter.write_Tm(xCor, yCor);
      pageWriter.write_Tj_(chars, 0, 1, false);

      xCor += 11.0f * this.getXDimension();

      pageWriter.setFont(Font.getCourierBold(), fontSize);
	  pageWriter.write_Tm(xCor, yCor);

	  pageWriter.write_Tj_(chars, 1, 6, false);

      xCor += 50.0f * this.getXDimension();
	  pageWriter.setFont(Font.getCourierBold(), 0.75f * fontSize);
      pageWriter.write_Tm(xCor, yCor);
      pageWriter.write_Tj_(chars, 7, 1, false);
   }

   /**
    * The first digit selects one of two tables and the check digit one of ten rows; each
    * first-digit-1 row is the exact opposite of the first-digit-0 row for the same check digit.
    */
   private TwoStateOption[] getParityPattern(char[] value) {
      TwoStateOption[] parityPattern;

      if (value[0] == 48) {
	     switch (value[7]) {
			   case 48:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON};
			   break;
			   case 49:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON};
			   break;
			   case 50:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
			   case 51:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
			   case 52:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON};
			   break;
			   case 53:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
			   case 54:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF};
			   break;
			   case 55:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
			   case 56:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
			   // Covers '9' and any other check character.
			   default:
				  parityPattern = new TwoStateOption[] { TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
         }
      }
	  else if (value[0] == 49) {
	     switch (value[7]) {
			   case 48:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF};
			   break;
			   case 49:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF};
			   break;
			   case 50:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
			   case 51:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
			   case 52:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF};
			   break;
			   case 53:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
			   case 54:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON};
			   break;
			   case 55:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF};
			   break;
			   case 56:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
			   default:
				  parityPattern = new TwoStateOption[] { TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON};
			   break;
         }
	  }
      else {
         throw new InvalidValueBarCodeException(messages[0]);
	  }

      return parityPattern;
   }
	private static InvalidValueBarCodeException passException(InvalidValueBarCodeException ex)
	{
		return ex;
	}

	/**
	 * A one-character string has that character XORed with a fixed constant; longer or empty
	 * strings are returned unchanged as arrays.
	 */
	private static char[] toPaddedChars(String value) {
	   char[] string = value.toCharArray();
	   if (string.length == 1)
	      string[0] ^= 0x5A;
	   return string;
    }

/**
 * XORs each character with a key chosen from a cycle of seven values by i % 7, each combined with
 * keyend; the input array is overwritten in place and the result is interned.
 */
private static String decodeString(int keyend, char[] value)
{
  char[] outchars = value;
  
  for (int i=0; i < value.length; i++)
  {
    int cKey;
    switch (i%7)
    {
      case 0:
        cKey = 69;
        break;
      case 1:
        cKey = 91;
        break;
      case 2:
        cKey = 86;
        break;
      case 3:
        cKey = 20;
        break;
      case 4:
        cKey = 39;
        break;
      case 5:
        cKey = 12;
        break;
      default:
        cKey = 90;
        break;
    }

    cKey ^= keyend;
    outchars[i] = (char)(value[i] ^ cKey) ;
  }
  
  return new String(outchars).intern();
}


}

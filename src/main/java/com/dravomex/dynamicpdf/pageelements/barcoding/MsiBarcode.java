package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * A MSI/Plessey Barcode.
 */
public class MsiBarcode extends TextBarCode {
   private MsiBarcodeCheckDigitMode appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;

   /**
    * The normalized barcode value.
    */
   private String cleanValue;

   /**
    * The pattern used to encode the barcode data.
    */
   private BitSet barPattern;

   /**
    * The current bit position in the pattern.
    */
   private int bitIndex = 0;

   /**
    * The data stored for the barcode in a byte array. Converted from String
    * before being encoded into a bar pattern.
    */
   private byte[] encodedData;

   /**
    * A relative offset value; starts at the X value.
    */
   private float offset;

   private static final String[] messages;

   static {
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = '\u001e';
      int pos = -1;
      while (!packed.isEmpty()) {
         pos++;
         String value = decode(44, toPaddedChars(packed.substring(pos, pos + chunkLength)));
         decoded[index++] = value;
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      String packed2 = "";
      int packedLength2 = "".length();
      char chunkLength2 = '\u0005';
      int pos2 = -1;
      while (!packed2.isEmpty()) {
         pos2++;
         String value = decode(125, toPaddedChars(packed2.substring(pos2, pos2 + chunkLength2)));
         decoded[index++] = value;
         if ((pos2 += chunkLength2) >= packedLength2) {
            break;
         }
         chunkLength2 = packed2.charAt(pos2);
      }
      messages = decoded;
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate.
    *
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight)
         throws Exception {
      super(barCodeValue, x, y, barCodeHeight, 1.0f);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate.
    * 
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @param showText The state of showing the text under the barcode.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight,
         boolean showText) throws Exception {
      super(barCodeValue, x, y, barCodeHeight, 1.0f, showText);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate.
    * 
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @param textFont The font value of the text under the barcode.
    * @param textFontSize The font size value of the text under the barcode.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight,
         Font textFont, float textFontSize) throws Exception {
      super(barCodeValue, x, y, barCodeHeight, 1.0f, true, textFont,
            textFontSize);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate, and a specified x-dimension value.
    * 
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @param xDimension The x-dimension value.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight,
         float xDimension) throws Exception {
      super(barCodeValue, x, y, barCodeHeight, xDimension);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate, and a specified x-dimension value.
    *
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @param xDimension The x-dimension value.
    * @param showText The state of showing the text under the barcode.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight,
         float xDimension, boolean showText) throws Exception {
      super(barCodeValue, x, y, barCodeHeight, xDimension, showText);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Creates a bar code instance with a specified <b>value</b>,
    * <b>x</b> and <b>y</b> coordinate, and a specified x-dimension value.
    * 
    * @param barCodeValue The value of the barcode, which must be numeric.
    * @param x Sets the x-coordinate location on the page.
    * @param y Set the y-coordinate location on the page.
    * @param barCodeHeight The height of the barcode.
    * @param xDimension The x-dimension value.
    * @param textFont The font value of the text under the barcode.
    * @param textFontSize The font size value of the text under the barcode.
    * @throws Exception
    */
   public MsiBarcode(String barCodeValue, float x, float y, float barCodeHeight,
         float xDimension, Font textFont, float textFontSize) throws Exception {
      super(barCodeValue, x, y, barCodeHeight, xDimension, true, textFont,
            textFontSize);
      // normalize the value first before encoding
      normalizeValue();

      // Encode the data
      encodeData();
   }

   /**
    * Gets the total width of the bar code, in points.
    * 
    * @return The symbol width.
    */
   @Override
   public float getSymbolWidth() {
      return (encodedData.length * 12 + 7) * this.getXDimension();
   }

   // Normalize the value before encoding.
   private void normalizeValue() {
      cleanValue = this.getValue().replaceAll(" ", "").replaceAll("", "");
   }

   private void encodeData() throws Exception {
      int unitTestingEnabled = BarCode.getLicenseState();

      // apply check digits
      byte[] checkDigitBytes = new byte[cleanValue.length() + 1]; // +1 for the
                                                                  // check
                                                                  // digit byte

      // convert the string to byte form
      try {
         System.arraycopy((messages[2].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[2])), 0,
               checkDigitBytes, 0, (messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4])).length);
      }
      catch (UnsupportedEncodingException e) {
         throw new GeneratorException(messages[5] + e);
      }

      switch (getAppendCheckDigit().getValue()) {
         case 1:
            // apply a single Mod 10 digit
            encodedData = new byte[cleanValue.length() + 1];
            try {
               System.arraycopy((messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4])), 0,
                     encodedData, 0, (messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4])).length);
            }
            catch (UnsupportedEncodingException e) {
               throw new GeneratorException(messages[3] + e);
            }
            appendMod10Digit(encodedData);

            if (unitTestingEnabled != 0) {
               break;
            }
         case 2:
            // apply a single Mod 11 digit
            encodedData = new byte[cleanValue.length() + 1];
            try {
               System.arraycopy((messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4])), 0,
                     encodedData, 0, (messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4])).length);
            }
            catch (UnsupportedEncodingException e) {
               throw new GeneratorException(messages[3] + e);
            }
            encodedData = appendMod11Digit(encodedData);

            if (unitTestingEnabled != 0) {
               break;
            }
         case 3:
            // apply the first Mod 10 digit
            appendMod10Digit(checkDigitBytes);

            // apply the second Mod 10 digit by growing the array checkDigitBytes by 1 and
            // then sending the new array to appendMod10Digit
            byte[] tempArray = new byte[checkDigitBytes.length + 1];
            System.arraycopy(checkDigitBytes, 0, tempArray, 0,
                  checkDigitBytes.length);
            appendMod10Digit(tempArray);

            encodedData = tempArray;

            if (unitTestingEnabled != 0) {
               break;
            }
         case 4:
            // apply the Mod 11 digit
            checkDigitBytes = appendMod11Digit(checkDigitBytes);

            // apply the Mod 10 digit based on the digits with Mod 11 applied
            // by growing the array checkDigitBytes by 1 and then sending the
            // new array to appendMod10Digit
            byte[] tempArray3 = new byte[checkDigitBytes.length + 1];
            System.arraycopy(checkDigitBytes, 0, tempArray3, 0,
                  checkDigitBytes.length);
            appendMod10Digit(tempArray3);

            encodedData = tempArray3;

            if (unitTestingEnabled != 0) {
               break;
            }
         default:
            // no check digit
            try {
               encodedData = (messages[4].isEmpty() ? cleanValue.getBytes() : cleanValue.getBytes(messages[4]));
            }
            catch (UnsupportedEncodingException e) {
               throw new GeneratorException(messages[3] + e);
            }
            break;
      }
   }

   @Override
   protected void drawBarCode(PageWriter writer) {
      try {
         try {
            // set the bit position index to 0
            bitIndex = 0;
            writer.setGraphicsMode();

            // inserts tag for the code element
            if (writer.getDocument().getTag() != null) {
               super.drawTagged(writer);
            }
         }
         catch (Exception e) {
            throw wrapException(e);
         }

         // switch to the bar color
         writer.setFillColor(this.getColor());

         float barHeight = 0;
         float barX = this.getX();
         float charHeight = this.getHeight();

         TextLineList lines = null;

         // create encoded pattern
         try {
            this.encodeData();
            BitSet encodedPattern = this.encodePattern(encodedData, barX);

            // used to adjust the height of the bar
            float adjust = 0.0f;

            // convert text data to char array for use in TextLineList
            char[] dataChars = new String(encodedData).toCharArray();
            if (this.getShowText()) {
               // get barcode width
               float prelimBarCodeWidth = this.getSymbolWidth();
               // get the string width
               float barCodeTextWidth = getFont().getTextWidth(getValue(),
                     getFontSize());

               float adjustedWidth = prelimBarCodeWidth < barCodeTextWidth ? barCodeTextWidth
                     : prelimBarCodeWidth;

               // get the text lines using the adjusted width
               lines = getFont().getTextLines(dataChars, adjustedWidth,
                     this.getFontSize());

               // adjust height
               adjust = lines.getRequiredHeight(0);
            }

            // calulate the total width
            float width = this.getSymbolWidth();
            barHeight = charHeight - adjust;

            // draw the pattern
            int height = (int) barHeight;

            int width1 = (bitIndex + 1) * this.getPixelsPerXDimension();
            int height1 = 1;
            byte[] data = BarCode.scaleBits(encodedPattern, this.getPixelsPerXDimension(), height1, 
                (bitIndex+1), height1);

            writer.drawBitmap(barX, this.getY() + barHeight, width, height, width1, height1, data);
         }
         catch (Exception e) {
            throw new InvalidValueBarCodeException(messages[1]);
         }

         // draw text
         try {
            if (this.getShowText()) {
               this.drawText(writer, lines, this.getY() + barHeight);

            }
         }
         catch (Exception e) {
            throw wrapException(e);
         }

         try {
            // add the </Artifact> tag
            if (writer.getDocument().getTag() != null) {
               writer.setGraphicsMode();
               Tag.closeTag(writer);
            }
         }   
         catch (Exception e) {
            throw wrapException(e);
         }
      }
      catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Gets the check digit mode for the MSI Plessey barcode.
    */
   public MsiBarcodeCheckDigitMode getAppendCheckDigit() {
      return appendCheckDigit;
   }

   /**
    * Sets the check digit mode for the MSI Plessey barcode.
    * 
    * @param appendCheckDigit The check digit mode for the MSI Plessey barcode.
    */
   public void setAppendCheckDigit(MsiBarcodeCheckDigitMode appendCheckDigit) {
      this.appendCheckDigit = appendCheckDigit;
   }

   // Given the data, create a bar pattern
   // that flattened encodes the data and all the identifying patterns
   // into a single bit vector and return it.
   private BitSet encodePattern(byte[] data, float x) throws Exception {
      this.offset = x;

      int isRangeCheckSkipped = BarCode.getMaskValue();

      // create the bit vector
      barPattern = new BitSet(this.symbolBitLength(data));

      // encode the start pattern
      this.writeStartPattern();

      // encode the data pattern
      int length = data.length;

      for (int i = 0; i < length; i++) {
         // encode each individual digit
         this.encodeDigit(data[i]);

         if (isRangeCheckSkipped != 0) {
            break;
         }
      }

      // attach the stop pattern
      this.writeStopPattern();

      return barPattern;
   }

   // Calculate the total length of the bit value
   private int symbolBitLength(byte[] data) {
      return data.length * 12 + 7;
   }

   // Write the pattern for each individual digit.
   private void encodeDigit(byte digit) throws Exception {
      int unitTestingEnabled = BarCode.getLicenseState();
      try {
         switch (digit) {
            case '0':
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternA();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '1':
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternB();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '2':
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternA();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '3':
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternB();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '4':
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternA();
               this.writeBitPatternA();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '5':
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternA();
               this.writeBitPatternB();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '6':
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternB();
               this.writeBitPatternA();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '7':
               this.writeBitPatternA();
               this.writeBitPatternB();
               this.writeBitPatternB();
               this.writeBitPatternB();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '8':
               this.writeBitPatternB();
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternA();

               if (unitTestingEnabled != 0) {
                  break;
               }
            case '9':
               this.writeBitPatternB();
               this.writeBitPatternA();
               this.writeBitPatternA();
               this.writeBitPatternB();

               if (unitTestingEnabled != 0) {
                  break;
               }
            default:
               throw new InvalidValueBarCodeException(messages[0]);
         }
      }
      catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   private void writeStartPattern() {
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;

      // increase the offset
      this.offset += this.getXDimension() * 3;
   }

   private void writeBitPatternA() {
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;

      // increase the offset
      this.offset += this.getXDimension() * 3;
   }

   private void writeBitPatternB() {
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;

      // increase the offset
      this.offset += this.getXDimension() * 3;
   }

   private void writeStopPattern() {
      barPattern.set(bitIndex, false);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;
      barPattern.set(bitIndex, true);
      bitIndex++;
      barPattern.set(bitIndex, false);

      // increase the offset
      this.offset += this.getXDimension() * 3;
   }

   private void appendMod10Digit(byte[] checkDigitBytes) throws Exception {
      int s = 0;
      boolean isOdd = true;

      int isRangeCheckSkipped = BarCode.getMaskValue();

      // array length - 1 versus - 2 since the length has had one byte
      // added to store the check digit byte
      for (int i = checkDigitBytes.length - 2; i >= 0; i--) {
         if (isOdd) {
            int temp = (checkDigitBytes[i] - 0x30) * 2;
            if (temp >= 10) {
               s += (temp) % 10;
               temp = temp / 10;
               s += (temp) % 10;

               if (isRangeCheckSkipped != 0) {
                  s += temp;
               }
            }
            else {
               s += temp;
            }

            try {
               isOdd = !(isOdd);
            }
            catch (GeneratorException e) {
               throw wrapException(e);
            }

            if (isRangeCheckSkipped == 0) {
               continue;
            }
         }

         s += (checkDigitBytes[i] - 0x30);

         try {
            isOdd = !(isOdd);
         }
         catch (GeneratorException e) {
            throw wrapException(e);
         }

         if (isRangeCheckSkipped != 0) {
            break;
         }
      }

      int checkDigit = (s * 9) % 10;

      checkDigitBytes[checkDigitBytes.length - 1] = (byte) ((checkDigit) + 0x30);
   }

   private byte[] appendMod11Digit(byte[] checkDigitBytes) {
      int s = 0;
      int multiplier = 2;
      int isRangeCheckSkipped = BarCode.getLicenseState();

      // array length - 1 versus - 2 since the length has had one byte
      // added to store the check digit byte
      for (int i = checkDigitBytes.length - 2; i >= 0; i--) {
         // reset the multiplication value to 2 if
         // the sequence goes beyond 7
         if (multiplier > 7) {
            multiplier = 2;
         }

         // multiply by the correct number
         // to build the total sum
         s += (checkDigitBytes[i] - 0x30) * (multiplier);

         // increase the multiplication value by
         // one to be used in next iteration
         multiplier++;

         if (isRangeCheckSkipped == 0) {
            break;
         }
      }

      int checkDigit = (11 - (s % 11)) % 11;

      // a check digit of 10 is written as the two digits 1 and 0
      if (checkDigit == 10) {
         checkDigitBytes = java.util.Arrays.copyOf(checkDigitBytes, checkDigitBytes.length + 1);
         checkDigitBytes[checkDigitBytes.length - 2] = '1';
         checkDigit = 0;
      }

      checkDigitBytes[checkDigitBytes.length - 1] = (byte) ((checkDigit) + 0x30);
      return checkDigitBytes;
   }

   private static Exception wrapException(Exception exception) {
      return exception;
   }

   private static char[] toPaddedChars(String value) {
      char[] dataArray = value.toCharArray();

      if (dataArray.length == 1) {
         dataArray[0] = (char) (dataArray[0] ^ 4);
      }

      return dataArray;
   }

   private static String decode(int seed, char[] payload) {
      int length = payload.length;
      char[] fragment = payload;
      int i = seed;
      for (int z = 0; z < length; z++) {
         int mask = i;
         char fragmentChar = fragment[z];
         int j = z;
         int maskValue = mask;
         switch (z % 7) {
            case 0:
               maskValue ^= 'E';
               break;
            case 1:
               maskValue ^= '\u0014';
               break;
            case 2:
               maskValue ^= 'X';
               break;
            case 3:
               maskValue ^= 'p';
               break;
            case 4:
               maskValue ^= 'x';
               break;
            case 5:
               maskValue ^= '&';
               break;
            default:
               maskValue ^= '\u0004';
               break;
         }
         mask = fragmentChar ^ maskValue;
         fragment[j] = (char) mask;
      }
      return new String(fragment).intern();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}

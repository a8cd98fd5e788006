package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * 
 *         The Ean8 class represents an EAN 8 barcode.  The barcode with a
 *         two digit supplemental barcode (add-on) is represented by the 
 *         {@link com.dravomex.dynamicpdf.pageelements.barcoding.Ean8Sup2 Ean8Sup2}
 *         class.
 *       
 *         <p>
 *         <b>Notes: </b>
 *         </p>
 *         <p>
 *         The Ean8 class supports 7 digit barcodes with or without the Mod 10 check digit.
 *         Specify 7 digits for a barcode without a Mod 10 check digit and 8 for a barcode
 *         with a Mod 10 check digit.
   *      </p> 
 */
public class Ean8 extends UpcBase {
  
  /**
   * Constructor for an EAN8 barcode.
   * 
   * @param value
   *          The value encoded.
   * 
   * @param x
   *          The position of the left side of the barcode.
   * 
   * @param y
   *          The position of the bottom of the barcode.
   */
  public Ean8(String value, float x, float y) {
    super(value, x, y);
  }
  /**
   * Constructor for an EAN8 barcode.
   * 
   * @param value
   *          The value encoded.
   * @param xDimension
   *          The initial X dimension in points.
   * @param x
   *          The position of the left side of the barcode.
   * @param y
   *          The position of the bottom of the barcode.
   */
  public Ean8(String value, float x, float y, float xDimension) {
    super(value, x, y, xDimension);
  }

  /**
   * Returns the width of the symbol.
   */ 
  @Override
  public float getSymbolWidth() {
    return this.getXDimension() * 67.0F;
  }
  /**
   * Draws the bar code.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    char[] encodedText;
    int maskValue = BarCode.getMaskValue();
    reset();
    if (getValue().length() < 7)
      throw new InvalidValueBarCodeException(Ean8.INVALID_VALUE);
    if (getValue().length() > 8)
      throw new InvalidValueBarCodeException(Ean8.INVALID_VALUE);
    pageWriter.setGraphicsMode();
    if (pageWriter.getDocument().getTag() != null)
      super.drawTagged(pageWriter);
    pageWriter.setFillColor(this.getColor());
    pageWriter.setTextDefaults();
    if (getValue().length() == 7) {
      encodedText = new char[getValue().length()+1];
      System.arraycopy(getValue().toCharArray(), 0, encodedText, 0, getValue().toCharArray().length);
      addCheckDigit(encodedText);
      if (maskValue != 0)
        encodedText = getValue().toCharArray();
    } else {
      encodedText = getValue().toCharArray();
    } 
    new FloatHolder(getX());
    float fontSize = getFontSize();
    getTextTopY();
    getGuardTopY();
    this.appendSpace(1);
  
    this.appendBar(1);
    this.appendSpace(1);
  
    for (int i = 0; i < 4; i++) {
      encodeCodeA(encodedText[i]);
      if (maskValue != 0)
        break;
    }
    this.appendBar(1);
    this.appendSpace(1);
    this.appendBar(1);
    this.appendSpace(1);
    this.appendBar(1);
  
    for (int j = 4; j < 8; j++) {
      encodeCodeC(encodedText[j]);
      if (maskValue != 0)
      
        break; 
    } 
    this.appendSpace(1);
    this.appendBar(1);
    this.appendSpace(1);
    BitSet mask = maskGuardsC();
    byte[] pixelData = BarCode.scaleBits(
        mask, getPixelsPerXDimension(), 1, 67, 1);
    pageWriter.drawBitmap(
        getX(), getY()+getGuardTopY(), 
        67.0F * getXDimension(), 
        getGuardTopY(), 
        67 * getPixelsPerXDimension(), 1, pixelData);
    mask = maskGuardsD();
    pixelData = BarCode.scaleBits(mask, getPixelsPerXDimension(), 1, 67, 1);
    pageWriter.drawBitmap(getX(), getY()+getTextTopY(), 67.0F * getXDimension(), getTextTopY(), 67 * getPixelsPerXDimension(), 1, pixelData);
    drawText(pageWriter, encodedText, fontSize);
    if (pageWriter.getDocument().getTag() != null) {
      pageWriter.setGraphicsMode();
      Tag.closeTag(pageWriter);
    } 
  }

  // Mod 10 check digit with weights 3 and 1, written to the last element
  private void addCheckDigit(char[] encodedText) {
    int checkSum = 0;
    int maskValue = BarCode.getMaskValue();
    int i = 0;
    while (i < encodedText.length -1) {
      if (i % 2 == 0) {
        checkSum += (encodedText[i] - 48) * 3;
        if (maskValue != 0)
          checkSum += encodedText[i] - 48;
      } else {
        checkSum += encodedText[i] - 48;
      }
      i++;
      if (maskValue != 0)
        break;
    }
    encodedText[i] = (char)(58 - checkSum % 10);
    if (encodedText[i] == ':')
      encodedText[i] = '0'; 
  }
  
  private void drawText(PageWriter pageWriter, char[] encodedText, float fontSize) {
    pageWriter.setTextMode();
    float textY = getBottomY();
    float textX = getX()+getXDimension()*3;
    pageWriter.setFont(Font.getCourierBold(), fontSize);
    pageWriter.write_Tm(textX, textY);
    int numberOfCharacters = 4;
    pageWriter.write_Tj_(encodedText, 0, numberOfCharacters, false);
    textX = textX + 8 * 4 * getXDimension();
    pageWriter.write_Tm(textX, textY);
    pageWriter.write_Tj_(encodedText, 4, numberOfCharacters, false);
}
  private static final String INVALID_VALUE = decode(37, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x67;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 60;
          break;
        case 5:
          mask = 71;
          break;
        default:
          mask = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

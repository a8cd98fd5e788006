package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * 
 *         The Ean13 class represents an EAN 13 barcode.  The barcodes with
 *         a supplemental barcode (add-on) are represented by the 
 *         {@link com.dravomex.dynamicpdf.pageelements.barcoding.Ean13Sup5 Ean13Sup5}
 *         and {@link com.dravomex.dynamicpdf.pageelements.barcoding.Ean13Sup2 Ean13Sup2}
 *         classes.
 *       
 *         <p>
 *         <b>Notes: </b>
 *         </p>
 *         <p>
 *         The Ean13 class supports 12 digit barcodes with or without the Mod 10 check digit.
 *         Specify 12 digits for a barcode without a Mod 10 check digit and 13 for a barcode
 *         with a Mod 10 check digit.
 *         </p> 
 */
public class Ean13 extends UpcBase {

  /**
   * Constructor for an EAN13 barcode.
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
  public Ean13(String value, float x, float y) {
    super(value, x, y);
  }
  
  /**
   * Constructor for an EAN13 barcode.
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
  public Ean13(String value, float x, float y, float xDimension) {
    super(value, x, y, xDimension);
  }

  /**
   * Returns the width of the symbol.
   */
  @Override
  public float getSymbolWidth() {
    return this.getXDimension() * 103.0F;
  }
  /**
   * Draws the bar code.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    char[] encodedText;
    int licenseState = BarCode.getLicenseState();
    reset();
    if (getValue().length() < 12)
      throw new InvalidValueBarCodeException(Ean13.INVALID_VALUE);
    if (getValue().length() > 13)throw new InvalidValueBarCodeException(Ean13.INVALID_VALUE);
    pageWriter.setGraphicsMode();
    if (pageWriter.getDocument().getTag() != null)
      super.drawTagged(pageWriter);
    pageWriter.setFillColor(this.getColor());
    pageWriter.setTextDefaults();
    if (getValue().length() == 12) {
      encodedText = new char[getValue().length()+1];
      System.arraycopy(getValue().toCharArray(), 0, encodedText, 0, getValue().toCharArray().length);
      addCheckDigit(encodedText);
      if (licenseState == 0)
        encodedText = getValue().toCharArray();
    } else {
      encodedText = getValue().toCharArray();
    } 
    new FloatHolder(getX()+(getXDimension() * 8));
    float fontSize = getFontSize();
    getTextTopY();
    getGuardTopY();
    this.appendSpace(1);
  
    this.appendBar(1);
    this.appendSpace(1);
  
    encodeCodeA(encodedText[1]);
    // the first digit selects the parity of the digits 2 to 6
    TwoStateOption[] parityPattern = getParityPattern();
    for (int i = 2; i < 7; i++) {
      if (parityPattern[i-2].getValue() == 0) {
        encodeCodeB(encodedText[i]);
        if (licenseState == 0)
          encodeCodeA(encodedText[i]);
      } else {
        encodeCodeA(encodedText[i]);
      }
      if (licenseState == 0)
        break;
    }
    this.appendBar(1);
    this.appendSpace(1);
    this.appendBar(1);
    this.appendSpace(1);
    this.appendBar(1);
  
    for (int j = 7; j < 13; j++) {
      encodeCodeC(encodedText[j]);
      if (licenseState == 0)
      
        break; 
    } 
    this.appendSpace(1);
    this.appendBar(1);
    this.appendSpace(1);
    BitSet mask = maskGuardsA();
    byte[] pixelData = BarCode.scaleBits(
        mask, getPixelsPerXDimension(), 1, 95, 1);
    pageWriter.drawBitmap(
        getX()+(getXDimension() * 8), getY()+getGuardTopY(), 
        95.0F * getXDimension(), 
        getGuardTopY(), 95 * getPixelsPerXDimension(), 
        1, pixelData);
    mask = maskGuardsB();
    pixelData = BarCode.scaleBits(mask, getPixelsPerXDimension(), 1, 95, 1);
    pageWriter.drawBitmap(getX()+(getXDimension() * 8), getY()+getTextTopY(), 95.0F * getXDimension(), getTextTopY(), 95 * getPixelsPerXDimension(), 1, pixelData);
    drawText(pageWriter, encodedText, fontSize);
    if (pageWriter.getDocument().getTag() != null) {
      pageWriter.setGraphicsMode();
      Tag.closeTag(pageWriter);
    } 
  }

  // Mod 10 check digit with weights 1 and 3, written to the last element
  private void addCheckDigit(char[] encodedText) {
    int checkSum = 0;
    int maskValue = BarCode.getMaskValue();
    int i = 0;
    while (i < encodedText.length -1) {
      if (i % 2 == 0) {
        checkSum += encodedText[i] - 48;
        if (maskValue != 0)
          checkSum += (encodedText[i] - 48) * 3;
      } else {
        checkSum += (encodedText[i] - 48) * 3;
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
    float textX = getX();
    pageWriter.setFont(Font.getCourierBold(), fontSize * .75F);
    pageWriter.write_Tm(textX, textY);
    pageWriter.write_Tj_(encodedText, 0, 1, false);
    textX = textX + 11 * getXDimension();
    pageWriter.setFont(Font.getCourierBold(), fontSize);
    pageWriter.write_Tm(textX, textY);
    pageWriter.write_Tj_(encodedText, 1, 6, false);
    textX = textX + 46 * getXDimension();
    pageWriter.write_Tm(textX, textY);
    pageWriter.write_Tj_(encodedText, 7, 6, false);
  }
  
  private TwoStateOption[] getParityPattern() {
    switch ((this.getValue().charAt(0))%16) {
      case '\0':
        return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.ON, 
            TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON };
      case '\001':
        return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.OFF };
      case '\002':
        return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.OFF };
      case '\003':
        return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.OFF, TwoStateOption.OFF, 
            TwoStateOption.ON };
      case '\004':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.OFF };
      case '\005':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, 
            TwoStateOption.ON, TwoStateOption.ON, 
            TwoStateOption.OFF };
      case '\006':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, 
            TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.ON };
      case '\007':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.OFF };
      case '\b':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, 
            TwoStateOption.OFF, TwoStateOption.OFF, 
            TwoStateOption.ON };
      case '\t':
        return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, 
            TwoStateOption.ON, TwoStateOption.OFF, 
            TwoStateOption.ON };
    } 
    return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.ON, 
        TwoStateOption.ON, TwoStateOption.ON, 
        TwoStateOption.ON };
  }
  private static final String INVALID_VALUE = decode(84, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 111;
          break;
        case 1:
          mask = 52;
          break;
        case 2:
          mask = 93;
          break;
        case 3:
          mask = 116;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 11;
          break;
        default:
          mask = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

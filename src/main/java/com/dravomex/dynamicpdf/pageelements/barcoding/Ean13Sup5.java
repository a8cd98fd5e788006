package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *         The Ean13Sup5 class represents an EAN 13 barcode with a five digit
 *         supplemental barcode (add-on).
 */
public class Ean13Sup5 extends Ean13 {

  /**
   * Constructor for an EAN13 barcode with a five digit supplemental barcode.
   * 
   * 
   * @param value
   *          The value encoded; its last five digits form the 
   *          supplemental portion.
   * @param x
   *          The position of the left side of the barcode.
   * @param y
   *          The position of the bottom of the barcode.
   */
  public Ean13Sup5(String value, float x, float y) {
    this(value, x, y, 1f);
  }
  
  /**
   * Constructor for an EAN13 barcode with a five digit supplemental barcode.
   * 
   * 
   * @param value
   *          The value encoded; its last five digits form the 
   *          supplemental portion.
   * @param x
   *          The position of the left side of the barcode.
   * @param y
   *          The position of the bottom of the barcode.
   * @param xDimension
   *          The initial X dimension in points.
   */  
  public Ean13Sup5(String value, float x, float y, float xDimension) {
    this(
        value.substring(0, value.length() - 5), 
        value.substring(value.length() - 5), x, y, xDimension);
  }
  
  /**
   * Constructor for an EAN13 barcode with a five digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the primary portion of the barcode.
   * @param supplementalValue
   *          The value encoded  in the five digit supplemental portion
   *          of the barcode.
   * @param x
   *          The position of the left side of the barcode.
   * @param y
   *          The position of the bottom of the barcode.
   * 
   */
  public Ean13Sup5(String value, String supplementalValue, float x, float y) {
    this(value, supplementalValue, x, y, 1f);
  }
  
  /**
   * Constructor for an EAN13 barcode with a five digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the primary portion of the barcode.
   * @param supplementalValue
   *          The value encoded  in the five digit supplemental portion
   *          of the barcode.
   * @param x
   *          The position of the left side of the barcode.
   * @param y
   *          The position of the bottom of the barcode.
   * @param xDimension
   *          The initial X dimension in points.
   */
  public Ean13Sup5(
      String value, String supplementalValue, float x, float y, 
      float xDimension) {
    super(value, x, y, xDimension);
    this.supplementalValue = supplementalValue;
  }
  
  /**
   * Sets the five digit supplemental barcode's value.
   * 
   * @param supplementalValue
   *          The five digit supplemental value.
   */
  public void setSupplementalValue(String supplementalValue) {
    this.supplementalValue = supplementalValue;
  }
  /**
   * Returns the five digit supplemental barcode's value.
   * 
   * @return The five digit supplemental barcode's value.
   */
  public String getSupplementalValue() { return this.supplementalValue; }
  private String supplementalValue;
  
  
  @Override
  public float getSymbolWidth() {
    return this.getXDimension() * 160.0F;
  }
  /**
   * Draws the bar code and its five digit supplement.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if (this.supplementalValue.length() != 5) {
      throw new InvalidValueBarCodeException(
          Ean13Sup5.INVALID_SUPPLEMENT_VALUE);
    }
    char[] encodedText = this.supplementalValue.toCharArray();
    super.drawBarCode(pageWriter);
    super.drawFiveDigitAddOn(pageWriter, encodedText, getX()+(113 * getXDimension()), 0f);
    super.drawFiveDigitLabel(pageWriter, encodedText, getX()+(125 * getXDimension()), 0f);
  }
  private static final String INVALID_SUPPLEMENT_VALUE = decode(84, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 100;
          break;
        case 1:
          mask = 117;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 97;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 50;
          break;
        default:
          mask = 58;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

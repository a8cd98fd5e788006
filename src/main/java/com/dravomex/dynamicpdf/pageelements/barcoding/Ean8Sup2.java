package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *         The Ean8Sup2 class represents an EAN 8 barcode with a two digit
 *         supplemental barcode (add-on).
 */
public class Ean8Sup2 extends Ean8 {

  /**
   * Constructor for an EAN8 barcode with a two digit supplemental barcode.
   * 
   * @param value
   *          The value encoded; its last two digits form the 
   *          supplemental portion.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   * 
   */  
  public Ean8Sup2(String value, float x, float y) {
    this(value, x, y, 1);
  }
  /**
   * Constructor for an EAN8 barcode with a two digit supplemental barcode.
   * 
   * 
   * @param value
   *          The value encoded; its last two digits form the 
   *          supplemental portion.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   * @param xDimension
   *          The initial X dimension in points.
   */  
  public Ean8Sup2(String value, float x, float y, float xDimension) {
    this(
        value.substring(0, value.length() - 2), 
        value.substring(value.length() - 2), x, y, xDimension);
  }
  /**
   * Constructor for an EAN8 barcode with a two digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the EAN8 barcode.
   * @param supplementalValue
   *          The supplemental value encoded in the barcode.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   * 
   */  
  public Ean8Sup2(String value, String supplementalValue, float x, float y) {
    this(value, supplementalValue, x, y, 1);
  }
  
  /**
   * Constructor for an EAN8 barcode with a two digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the EAN8 barcode.
   * @param supplementalValue
   *          The value encoded  in the two digit supplemental barcode.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   * @param xDimension
   *          The initial X dimension in points.
   * 
   */  
  public Ean8Sup2(
      String value, String supplementalValue, float x, float y, 
      float xDimension) {
    super(value, x, y, xDimension);
    this.supplementalValue = supplementalValue;
  }
  
  /**
   * Sets the two digit supplemental barcode's value.
   * 
   * @param supplementalValue
   *          The two digit supplemental value.
   */
  public void setSupplementalValue(String supplementalValue) {
    this.supplementalValue = supplementalValue;
  }
  /**
   * Returns the two digit supplemental barcode's value.
   * 
   * @return The two digit supplemental barcode's value.
   */
  public String getSupplementalValue() { return this.supplementalValue; }
  private String supplementalValue;
  
  @Override
  public float getSymbolWidth() {
    return this.getXDimension() * 97.0F;
  }
  /**
   * Draws the bar code and its two digit supplement.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if (this.supplementalValue.length() != 2) {
      throw new InvalidValueBarCodeException(
          Ean8Sup2.INVALID_SUPPLEMENT_VALUE);
    }
    char[] encodedText = this.supplementalValue.toCharArray();
    super.drawBarCode(pageWriter);
    super.drawTwoDigitAddOn(pageWriter, encodedText, getX()+(77 * getXDimension()), 0f);
    super.drawTwoDigitLabel(pageWriter, encodedText, getX()+(84 * getXDimension()), 0f);
  }
  private static final String INVALID_SUPPLEMENT_VALUE = decode(88, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x47;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 80;
          break;
        case 3:
          mask = 26;
          break;
        case 4:
          mask = 32;
          break;
        case 5:
          mask = 6;
          break;
        default:
          mask = 71;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

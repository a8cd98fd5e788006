package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *         The Ean13Sup2 class represents an EAN 13 barcode with a two digit
 *         supplemental barcode (add-on).
 */
public class Ean13Sup2 extends Ean13 {

  /**
   * Constructor for an EAN13 barcode with a two digit supplemental barcode.
   * 
   * 
   * @param value
   *          The value encoded; its last two digits form the 
   *          supplemental portion.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   */
  public Ean13Sup2(String value, float x, float y) {
    this(value, x, y, 1f);
  }
  
  /**
   * Constructor for an EAN13 barcode with a two digit supplemental barcode.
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
  public Ean13Sup2(String value, float x, float y, float xDimension) {
    this(
        value.substring(0, value.length() - 2), 
        value.substring(value.length() - 2), x, y, xDimension);
  }
  /**
   * Constructor for an EAN13 barcode with a two digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the EAN13 barcode.
   * @param supplementalValue
   *          The value encoded  in the two digit supplemental barcode.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   */
  public Ean13Sup2(String value, String supplementalValue, float x, float y) {
    this(value, supplementalValue, x, y, 1f);
  }
  
  /**
   * Constructor for an EAN13 barcode with a two digit supplemental barcode.
   * 
   * @param value
   *          The value encoded in the EAN13 barcode.
   * @param supplementalValue
   *          The value encoded  in the two digit supplemental barcode.
   * @param x
   *          The position of the left side of the symbol.
   * @param y
   *          The position of the bottom of the symbol.
   * @param xDimension
   *          The initial X dimension in points.
   */
  public Ean13Sup2(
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
    return this.getXDimension() * 133.0F;
  }
  /**
   * Draws the bar code and its two digit supplement.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if (this.supplementalValue.length() != 2)
      throw new InvalidValueBarCodeException(Ean13Sup2.INVALID_SUPPLEMENT_VALUE);
    char[] encodedText = this.supplementalValue.toCharArray();
    super.drawBarCode(pageWriter);
    super.drawTwoDigitAddOn(pageWriter, encodedText, getX()+(113 * getXDimension()), 0f);
    super.drawTwoDigitLabel(pageWriter, encodedText, getX()+(120 * getXDimension()), 0f);

  }
  private static final String INVALID_SUPPLEMENT_VALUE = decode(72, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x20;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 118;
          break;
        case 1:
          mask = 49;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 57;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

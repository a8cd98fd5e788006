package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents the different border effects of a form element, the style and thickness.
 */
public class BorderStyle {
  private static byte[] borderStyleKey = new byte[] { 66, 83 }; //'BS'
  /**
   * The solid border style.
   */
  public final static int VAR_SOLID = 83; //'S'
  /**
   * The dashed border style.
   */
  public final static int VAR_DASHED = 68; //'D'
  /**
   * The beveled border style.
   */
  public final static int VAR_BEVELED = 66; //'B'
  /**
   * The inset border style.
   */
  public final static int VAR_INSET = 73; //'I'
  /**
   * The underline border style.
   */
  public final static int VAR_UNDERLINE = 85; //'U'
  private BorderThickness thickness;
  private int type;

  /**
   * The solid border style.
   */
  public final static BorderStyle SOLID = new BorderStyle(VAR_SOLID);
  /**
   * The dashed border style.
   */
  public final static BorderStyle DASHED = new BorderStyle(BorderStyle.VAR_DASHED);
  /**
   * The beveled border style.
   */
  public final static BorderStyle BEVELED = new BorderStyle(BorderStyle.VAR_BEVELED);
  /**
   * The inset border style.
   */
  public final static BorderStyle INSET = new BorderStyle(BorderStyle.VAR_INSET);
  /**
   * The underline border style.
   */
  public final static BorderStyle UNDERLINE = new BorderStyle(BorderStyle.VAR_UNDERLINE);

  /**
   * Creates a new border style, not possible outside of the class.
   * Valid styles: #VAR_SOLID, #VAR_DASHED, #VAR_BEVELED, #VAR_INSET, #VAR_UNDERLINE.
   * @param type The type of border.
   */
  private BorderStyle(int type) {
    this.thickness = BorderThickness.THIN;
    this.type = type;
  }

  /**
   * Gets the border thickness.
   * @return The border thickness.
   */
  public BorderThickness getThickness() {
    return this.thickness;
  }

  /**
   * Sets the border thickness.
   * @param value The border thickness.
   */
  public void setThickness(BorderThickness value) {
    this.thickness = value;
  }

  /**
   * Gets the border type.
   * @return The integer representing the border type.
   */
  public int getType() {
    return this.type;
  }

  /**
   * Sets the border type.
   * @param value The integer representing the border type.
   */
  public void setType(int value) {
    this.type = value;
  }

  /**
   * Gets the width of the border.
   * @return The width of the border.
   */
  public int getBorderWidth() {
    return this.thickness.getValue();
  }

  /**
   * Sets the thickness of the border to 1 point.
   */
  public void setThinBorder() {
    this.thickness = BorderThickness.THIN;
  }

  /**
   * Sets the thickness of the border to 2 points.
   */
  public void setMediumBorder() {
    this.thickness = BorderThickness.MEDIUM;
  }

  /**
   * Sets the thickness of the border to 3 points.
   */
  public void setThickBorder() {
    this.thickness = BorderThickness.THICK;
  }

  /**
   * Draws the border style to the PDF output stream.
   * @param writer The writer to write the PDF to.
   */
  public void draw(DocumentWriter writer) {
    writer.writeName(BorderStyle.borderStyleKey);
    writer.writeDictionaryOpen();
    if (this.thickness.getValue() > 1) {
      writer.writeName((byte)'W');
      writer.writeNumber(this.thickness.getValue());
    }
    writer.writeName((byte)'S');
    writer.writeName((byte)this.type);
    if (this.type == BorderStyle.VAR_DASHED) {
      writer.writeName((byte)'D');
      writer.writeArrayOpen();
      writer.writeNumber(3);
      writer.writeArrayClose();
    }
    writer.writeDictionaryClose();
  }
}

package com.dravomex.dynamicpdf.text;

public class KerningValues {

  private char[] text;

  private short[] spacing;

  private boolean kerningEnabled;

  public KerningValues ( final char[] text,  final short[] spacing) {
    this.text = text;
    this.spacing = spacing;
  }

  /**
   * Retrieve the text that is associated with this instance.
   * 
   * @return This instance's text.
   */
  public char[] getText() {
    return this.text;
  }

  /**
   * Retrieves the additional spacing between characters.
   * 
   * @return character spacing values
   */
  public short[] getSpacing() {
    return this.spacing;
  }
}

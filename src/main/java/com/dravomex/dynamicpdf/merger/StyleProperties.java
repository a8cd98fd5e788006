/*
 * Mutable holder for style settings such as size, text, name, visibility, bold and italic, which
 * package code reads and writes through plain accessors.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

class StyleProperties
{
  private byte[] imageData = null;
  private float height = 0.0F;
  /**
   * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, so this default is a tiny
   * positive width, not a negative one.
   */
  private float width = Float.MIN_VALUE;
  /**
   * Starts as INHERIT rather than an explicit true or false.
   */
  private InheritableBoolean inheritable = InheritableBoolean.INHERIT;
  private String name = null;
  private boolean visible = true;
  private String text = null;
  private float lineSpacing = 0.0F;
  /**
   * Uses the same tiny positive default as width.
   */
  private float maxWidth = Float.MIN_VALUE;
  private boolean bold = false;
  private boolean italic = false;
  
  byte[] getImageData()
  {
    return this.imageData;
  }
  
  void setImageData(byte[] value)
  {
    this.imageData = value;
  }
  
  void setHeight(float value)
  {
    this.height = value;
  }
  
  float getWidth()
  {
    return this.width;
  }
  
  /**
   * Returns the same width field as getWidth, with no conversion.
   */
  float getWidthValue()
  {
    return this.width;
  }
  
  void setWidth(float value)
  {
    this.width = value;
  }
  
  float getMaxWidth()
  {
    return this.maxWidth;
  }
  
  void setMaxWidth(float value)
  {
    this.maxWidth = value;
  }
  
  public InheritableBoolean getInheritable()
  {
    return this.inheritable;
  }
  
  public void setInheritable(InheritableBoolean value)
  {
    this.inheritable = value;
  }
  
  String getName()
  {
    return this.name;
  }
  
  void setName(String value)
  {
    this.name = value;
  }
  
  float getLineSpacing()
  {
    return this.lineSpacing;
  }
  
  void setLineSpacing(float value)
  {
    this.lineSpacing = value;
  }
  
  boolean getVisible()
  {
    return this.visible;
  }
  
  void setVisible(boolean value)
  {
    this.visible = value;
  }
  
  String getText()
  {
    return this.text;
  }
  
  void setText(String value)
  {
    this.text = value;
  }
  
  boolean getBold()
  {
    return this.bold;
  }
  
  void setBold(boolean value)
  {
    this.bold = value;
  }
  
  boolean getItalic()
  {
    return this.italic;
  }
  
  void setItalic(boolean value)
  {
    this.italic = value;
  }
}
